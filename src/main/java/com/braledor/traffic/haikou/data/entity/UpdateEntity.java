package com.braledor.traffic.haikou.data.entity;

/**
 * The newest app version the server offers.
 */
public class UpdateEntity {

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
