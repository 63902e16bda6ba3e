/*
 * Adapts the base wheel's listener callbacks to this package's listener interfaces. Each
 * add*Listener overload wraps the given listener in the base package's interface and registers the
 * wrapper with the inherited method.
 */
package com.dalritor.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of this package: the same picker as com.dalritor.widget.views.WheelView, reporting to
 * this package's OnWheel*Listener interfaces.
 */
public class WheelView extends com.dalritor.widget.views.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // The argument is the base package's interface, so this call resolves to the inherited
        // overload rather than recursing into this one.
        addChangingListener(new com.dalritor.widget.views.OnWheelChangedListener() {
            @Override
            public void onChanged(com.dalritor.widget.views.WheelView wheel, int oldValue, int newValue) {
                // The wheel passed on is this subclass instance, so listeners receive this
                // package's WheelView type rather than the base one.
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }

    public void addClickingListener(final OnWheelClickedListener listener) {
        addClickingListener(new com.dalritor.widget.views.OnWheelClickedListener() {
            @Override
            public void onItemClicked(com.dalritor.widget.views.WheelView wheel, int itemIndex) {
                listener.onItemClicked(WheelView.this, itemIndex);
            }
        });
    }

    public void addScrollingListener(final OnWheelScrollListener listener) {
        addScrollingListener(new com.dalritor.widget.views.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(com.dalritor.widget.views.WheelView wheel) {
                listener.onScrollingStarted(WheelView.this);
            }

            @Override
            public void onScrollingFinished(com.dalritor.widget.views.WheelView wheel) {
                listener.onScrollingFinished(WheelView.this);
            }
        });
    }
}
