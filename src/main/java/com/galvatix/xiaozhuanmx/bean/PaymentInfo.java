/*
 * Three public fields with no accessors; a fresh instance reads 0, null and 0.
 */
package com.galvatix.xiaozhuanmx.bean;

public class PaymentInfo {
    public int ID;
    public String Name;
    public int IconID;
}
