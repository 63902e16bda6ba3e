/*
 * Mutable holder filled through setters. styleName is a SpannableStringBuilder, so the highlight
 * spans travel with the text and it can be given straight to a TextView as a CharSequence.
 * latLonPoint stays null for suggestions without a position, so callers must check it before using
 * coordinates.
 */
package com.dalritor.bean;

import android.text.SpannableStringBuilder;

import com.amap.api.services.core.LatLonPoint;

/**
 * One address suggestion of the place search: the name with the typed text highlighted, the
 * district line, and the position when known.
 */
public class SuggestionPlace {

    private SpannableStringBuilder styleName;
    private String details;
    private LatLonPoint latLonPoint;

    public SpannableStringBuilder getStyleName() {
        return styleName;
    }

    public void setStyleName(SpannableStringBuilder styleName) {
        this.styleName = styleName;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }
}
