/*
 * A plain holder of four strings, set one at a time. Nothing checks them, so any field that was
 * never set reads as null.
 */
package com.dalritor.adapter;

/**
 * One chosen condition on the assessment diagram: the check point's key and name, the chosen
 * option's name and its value (several values joined with "-").
 */
public class DescribeSelect {

    private String key;
    /**
     * The value is stored exactly as given. No splitting or joining happens here.
     */
    private String value;
    private String describeName;
    private String locationName;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescribeName() {
        return describeName;
    }

    public void setDescribeName(String describeName) {
        this.describeName = describeName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
