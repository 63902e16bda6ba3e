/*
 * Holds only the menu-selection callback interface; the fragment adds no views or state.
 */
package com.dalritor.activity.main;

import android.support.v4.app.Fragment;

/**
 * 菜单
 */
public class MenuFragment extends Fragment {

    /**
     * 菜单项被选中时回调，id 为菜单项的 id
     */
    public interface OnMenuCheckedListener {
        void onMenuChecked(int id);
    }
}
