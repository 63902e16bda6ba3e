package com.dalritor.widget;

import android.view.View;

/**
 * The click listener type that AddBrandView names without importing View.OnClickListener; it is
 * that interface under this package's name.
 */
public interface OnClickListener extends View.OnClickListener {
}
