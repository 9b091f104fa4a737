/*
 * Stores the device key pair as a LitePal row through DataSupport. keyN and keyD can be read and
 * written, privateKeyStr and publicKeyStr only read, and pk only set, so the two key strings are
 * filled only by LitePal when a row is loaded.
 */
package com.garlavex.bean;

import org.litepal.crud.DataSupport;

/**
 * 本机密钥对（十六进制 N、D），存于数据库
 */
public class KeyBean extends DataSupport {

    private String pk;
    private String keyN;
    private String keyD;
    private String privateKeyStr;
    private String publicKeyStr;

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getKeyN() {
        return keyN;
    }

    public void setKeyN(String keyN) {
        this.keyN = keyN;
    }

    public String getKeyD() {
        return keyD;
    }

    public void setKeyD(String keyD) {
        this.keyD = keyD;
    }

    public String getPrivateKeyStr() {
        return privateKeyStr;
    }

    public String getPublicKeyStr() {
        return publicKeyStr;
    }
}
