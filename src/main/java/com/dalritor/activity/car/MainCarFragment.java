/*
 * Declares an empty support-library Fragment with no layout or behavior of its own.
 */
package com.dalritor.activity.car;

import android.support.v4.app.Fragment;

public class MainCarFragment extends Fragment {
}
