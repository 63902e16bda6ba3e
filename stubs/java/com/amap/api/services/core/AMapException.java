/*
 * Stand-in for AMapException of the AMap search SDK (com.amap.api.services; the served search
 * 9.7.1 has other shapes): the error a search request may throw.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
