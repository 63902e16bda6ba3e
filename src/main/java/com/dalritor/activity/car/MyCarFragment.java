/*
 * Declares an empty support-library fragment with only a no-argument constructor.
 */
package com.dalritor.activity.car;

import android.support.v4.app.Fragment;

public class MyCarFragment extends Fragment {

    public MyCarFragment() {

    }
}
