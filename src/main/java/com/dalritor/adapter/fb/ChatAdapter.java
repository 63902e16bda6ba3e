package com.dalritor.adapter.fb;

/**
 * Has no fields or methods, so instances carry no state or behaviour.
 */
public class ChatAdapter {

    /**
     * Told when a reload of the chat list has finished.
     */
    public interface OnFreshFinshed {
        void finsh();
    }
}
