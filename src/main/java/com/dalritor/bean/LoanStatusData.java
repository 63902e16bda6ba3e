/*
 * Shared holder of one application: Gson builds an object from the reply, setInstance makes it the
 * current one, and after that any screen reads it through getInstance. Both static methods
 * synchronize on the class, so a swap and a read never interleave.
 */
package com.dalritor.bean;

/**
 * The user's current loan application, parsed by Gson from the data of the loan status reply
 * (LoanUtil.toLoanData) and shared through one instance. status is one of LoanUtil's STATUS_*
 * codes; infos is the stored car-info JSON text.
 */
public class LoanStatusData {

    private static LoanStatusData instance;

    private String status;
    private String name;
    private String identity_card_no;
    private String credit_limit;
    private String credit_date;
    private String photo_msg;
    private String infos;

    /**
     * Creates an empty instance on the first call, so callers never get null, but every field of
     * that instance is null until setInstance stores a parsed one.
     */
    public static synchronized LoanStatusData getInstance() {
        if (instance == null) {
            instance = new LoanStatusData();
        }
        return instance;
    }

    /**
     * Passing null clears the state; the next getInstance then returns a fresh empty object.
     */
    public static synchronized void setInstance(LoanStatusData loanStatusData) {
        instance = loanStatusData;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getIdentity_card_no() {
        return identity_card_no;
    }

    public String getCredit_limit() {
        return credit_limit;
    }

    public String getCredit_date() {
        return credit_date;
    }

    public String getPhoto_msg() {
        return photo_msg;
    }

    public String getInfos() {
        return infos;
    }
}
