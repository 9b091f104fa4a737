package com.braledor.traffic.haikou.data.entity;

/**
 * A pay channel; opened is true once the user has bound it.
 */
public class PayWayEntity {

    private String payId;
    private String payName;
    private boolean opened;

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
