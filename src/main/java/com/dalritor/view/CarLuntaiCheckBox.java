/*
 * Adds no code of its own: the constructor only passes the context and XML attributes to
 * CarCheckBox, which provides all behaviour.
 */
package com.dalritor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tyre check point on the exterior diagram. It behaves like any other CarCheckBox, so the
 * assessment screen toggles it through the same describe popup.
 */
public class CarLuntaiCheckBox extends CarCheckBox {

    public CarLuntaiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
