/*
 * Page indicator: set up with page count and position, then moved per page.
 */
package com.dalritor.widget.autoviewpagers;

public interface HintView {

    void initView(int len, int mCurrentPos);

    void setCurrent(int current);
}
