/*
 * Plain holder for one ride record: nine string fields with getters and setters, and no parsing or
 * checks. Amounts, times and status stay in their raw string form, so any conversion happens
 * wherever they are read.
 */
package com.braledor.traffic.haikou.data.entity;

/**
 * One ride. Amounts are cents as strings; payStatus "1" paid, "0" unpaid; transTime yyyyMMddHHmmss.
 */
public class TransEntity {

    private String transId;
    private String lineName;
    private String transTime;
    private String transAmount;
    /**
     * Kept as a string, so it must be converted before arithmetic or display. For example, "150"
     * in cents stands for 1.50. The amount and discount fields follow the same rule.
     */
    private String realAmount;
    private String discountAmount;
    private String payName;
    /**
     * Code that tests this field compares strings, so only "1" and "0" carry meaning. Null or any
     * other value matches neither.
     */
    private String payStatus;
    private String returnCode;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
