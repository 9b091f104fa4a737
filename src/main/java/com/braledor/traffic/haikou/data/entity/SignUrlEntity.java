/*
 * Holds one notify URL string, which stays null until the setter runs.
 */
package com.braledor.traffic.haikou.data.entity;

public class SignUrlEntity {

    private String signNotifyUrl;

    public String getSignNotifyUrl() {
        return signNotifyUrl;
    }

    public void setSignNotifyUrl(String signNotifyUrl) {
        this.signNotifyUrl = signNotifyUrl;
    }
}
