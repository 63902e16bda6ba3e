/*
 * Serves the wheel: getItemsCount sizes it, getItem builds or refills an item view for an index,
 * and getEmptyItem fills slots that have no entry. setItemResource and setItemTextResource must
 * both be called before the wheel first asks for an item, because inflation and the text lookup
 * use them.
 */
package com.dalritor.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over an array. Each item is the item layout set with setItemResource, and the
 * item's text goes into the TextView set with setItemTextResource.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private Context context;
    private T[] items;
    /**
     * Both resource ids stay 0 until they are set.
     */
    private int itemResource;
    private int itemTextResource;
    private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A passed view is reused as is, so it must come from the same item layout; new views are
        // inflated without being attached, because the wheel may pass a null parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(itemTextResource);
        // Text comes from toString, so any element type works; index must lie within 0 to
        // getItemsCount() - 1.
        textView.setText(items[index].toString());
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // A blank View serves when nothing is passed for reuse.
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // WheelView registers its observer here in setViewAdapter and removes it when it is given
        // another adapter.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
