/*
 * Declares an empty class with no fields or methods.
 */
package com.dalritor.bean;

@SuppressWarnings("unused")
public class VipChargePrice {

}
