/*
 * Holds one shared set of image display options in a static field that callers read directly.
 */
package com.dalritor.utility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyValueFix {
	/** Universal Image Loader's plain options, for the list thumbnails and logos. */
	public static DisplayImageOptions optionsDefault = DisplayImageOptions.createSimple();
}
