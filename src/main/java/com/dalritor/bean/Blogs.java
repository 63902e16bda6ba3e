/*
 * Wraps a BlogBean list; the getter returns the stored reference, not a copy.
 */
package com.dalritor.bean;

import java.util.List;

public class Blogs {

    private List<BlogBean> mChildren;

    public List<BlogBean> getChildren() {
        return mChildren;
    }

    public void setChildren(List<BlogBean> children) {
        mChildren = children;
    }

}
