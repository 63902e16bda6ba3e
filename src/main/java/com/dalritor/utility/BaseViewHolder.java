/*
 * Caches child-view lookups per list row in the row's tag, so once a child is found, findViewById
 * does not run again for that id.
 */
package com.dalritor.utility;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的 ViewHolder 工具：子 View 按 id 缓存在 convertView 的 tag 里
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unused or already this cache; any other tag object makes this cast
        // throw.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // A missing child is cached as null, so it is searched for again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
