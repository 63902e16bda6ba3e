/*
 * Mutable pair; jo is stored by reference, not copied, so later changes to that JSONObject show up
 * in the row, and which keys it holds depends on type.
 */
package com.dalritor.bean;

import org.json.JSONObject;

/**
 * One row of the "my" page list: type picks the row layout (0-4) and jo holds that row's data.
 */
public class MyBean {

    private int type;
    private JSONObject jo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject getJo() {
        return jo;
    }

    public void setJo(JSONObject jo) {
        this.jo = jo;
    }
}
