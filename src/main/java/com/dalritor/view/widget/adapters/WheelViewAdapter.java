/*
 * Supplies a wheel's item views by position, an empty filler view and the item count, and
 * registers observers that are notified of data changes.
 */
package com.dalritor.view.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    View getEmptyItem(View convertView, ViewGroup parent);

    View getItem(int position, View convertView, ViewGroup parent);

    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

}
