/*
 * Holds local broadcast action strings for the messaging screens, on top of the EaseConstant
 * values it extends.
 */
package com.dalritor.msg;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant {

    /**
     * 更新好友信息广播Action
     */
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";


    /**
     * Has the same value as ACTION_CONTACT_CHANAGED, so a receiver filtering on either action
     * matches both.
     */
    public static final String REGISTER_USER_DIALOG = "action_contact_changed";
}
