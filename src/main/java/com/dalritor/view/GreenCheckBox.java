/*
 * An ImageView that behaves as a checkbox. The checked flag selects the green_check_f or
 * green_check_n drawable. The XML constructor starts the box checked and adds a click handler that
 * flips the state and, when onCheckChangeListener is set, reports the new state to it.
 */
package com.dalritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalritor.R;

public class GreenCheckBox extends ImageView {

    boolean checked = false;

    OnCheckChangeListener onCheckChangeListener;

    /**
     * This code-only constructor sets no image and no click handler, and leaves the box unchecked.
     */
    public GreenCheckBox(Context context) {
        super(context);
    }

    public GreenCheckBox(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, a click just toggles the box; with one, each click toggles it
                // and then passes the new state to onChange.
                if (onCheckChangeListener == null)
                    setChecked(!checked);
                else if (onCheckChangeListener != null) {
                    if (!isChecked()) {
                        setChecked(true);
                        onCheckChangeListener.onChange(GreenCheckBox.this, true);
                    } else {
                        setChecked(false);
                        onCheckChangeListener.onChange(GreenCheckBox.this,
                                false);
                    }
                }
            }

        });
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Calling this directly never notifies the listener; only clicks do.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
        if (checked)
            setImageResource(R.drawable.green_check_f);
        else
            setImageResource(R.drawable.green_check_n);
    }

    public interface OnCheckChangeListener {
        void onChange(View v, boolean b);
    }

}
