// Stand-in for the Hyphenate (Huanxin) chat SDK's EMError: the disconnect reasons the app tells apart.
package com.hyphenate;

public class EMError {
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}
