/*
 * Supplies a wheel's item count, item strings by index, and maximum length.
 */
package com.dalritor.view.widget;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int len);

    int getMaximumLength();
}
