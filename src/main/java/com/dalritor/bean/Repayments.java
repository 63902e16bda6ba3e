/*
 * Holds a months value and a list of entries pairing down-payment percentage with monthly
 * repayment, all strings.
 */
package com.dalritor.bean;

import java.util.ArrayList;

/**
 * 返回月供bean的data中包含的实体
 */
public class Repayments {

	public String months;
	public ArrayList<Repayment> repaymentList;

	/**
	 * 每个首付比例对应的repayment
	 */
	public class Repayment {
		public String downpayment_percent;
		public String monthly_repayment;
	}
}
