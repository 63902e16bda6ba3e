/*
 * Describes one price point by price, year and mouth, with isDash and isCurve flags and two PointF
 * positions, mPoint and endPointF. The constructors set only the price data and flags, and the
 * points stay null until setPoint and setEndPointF are called.
 */
package com.dalritor.bean;

import android.graphics.PointF;

/**
 * @描述 公平价的实体<br>
 * 类名称: PriceBean<br>
 */
public class PriceBean {
    private double price;
    private int year;
    private int mouth;
    private boolean isDash;
    /**
     * setPoint stores the PointF reference as given, so later changes to that PointF object show
     * through getPoint; endPointF works the same way.
     */
    private PointF mPoint;
    private PointF endPointF;
    private boolean isCurve;

    /**
     * Leaves isCurve false; the five-argument constructor or setCurve sets it.
     */
    public PriceBean(double price, int year, int mouth, boolean isDash) {
        this.price = price;
        this.year = year;
        this.mouth = mouth;
        this.isDash = isDash;
    }

    public PriceBean(double price, int year, int mouth, boolean isDash, boolean isCurve) {

        this.price = price;
        this.year = year;
        this.mouth = mouth;
        this.isDash = isDash;
        this.isCurve = isCurve;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMouth() {
        return mouth;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }


    public PointF getEndPointF() {
        return endPointF;
    }

    public void setEndPointF(PointF endPointF) {

        this.endPointF = endPointF;
    }

    public void setPoint(PointF point) {
        mPoint = point;
    }

    public PointF getPoint() {
        return mPoint;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isCurve() {
        return isCurve;
    }

    public void setCurve(boolean curve) {
        isCurve = curve;
    }

    public boolean isDash() {
        return isDash;
    }

    public void setIsDash(boolean isDash) {
        this.isDash = isDash;
    }
}
