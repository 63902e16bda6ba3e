/*
 * Three scroll states: stopped, moving up, or moving down.
 */
package com.dalritor.view;

public enum ScrollState {
    STOP,
    UP,
    DOWN
}
