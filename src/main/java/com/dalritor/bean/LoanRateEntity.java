/*
 * Holds one loan calculation row as three public strings, period, momey and payment, all set
 * together by the constructor.
 */
package com.dalritor.bean;

/**
 * @描述 购车试算的实体<br>
 * 类名称: LoanRateEntity<br>
 */
public class LoanRateEntity
{
    public String period ;
    public String momey;
    public String payment;

    public LoanRateEntity(String period, String momey, String payment)
    {
        this.period = period;
        this.momey = momey;
        this.payment = payment;
    }
}
