/*
 * Click listener whose handler does nothing; attached views ignore clicks.
 */
package com.dalritor.activity.price;

import android.view.View;

public class OnCarClickListener implements View.OnClickListener {

    @Override
    public void onClick(View arg0) {
    }

}
