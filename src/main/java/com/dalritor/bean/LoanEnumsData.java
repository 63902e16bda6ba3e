/*
 * Plain mutable record shared by all questionnaire lists. A choice whose amount or rate is never
 * set keeps the Java defaults 0 and 0.0f, so summing over the picked choices needs no null checks.
 */
package com.dalritor.bean;

/**
 * One choice of a loan questionnaire list (profession, income, house type) from
 * /api/v2/loan/evaluations/enums/: key sent to the server, name shown, and the amount or rate the
 * choice adds to the credit computation.
 */
public class LoanEnumsData {

    private String key;
    private String name;
    private int amount;
    /**
     * A float, so rates are approximate: 0.1f is stored as slightly more than 0.1.
     */
    private float rate;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
