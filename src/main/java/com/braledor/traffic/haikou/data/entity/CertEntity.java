/*
 * Plain holder for certificate data: a QR version number, certificate text, a time value, key text
 * and its key version. It has no logic, and its fields stay null or 0 until a setter runs.
 */
package com.braledor.traffic.haikou.data.entity;

public class CertEntity {

    private int QRVersion;
    private String cer;
    private long curTime;
    private String keyCer;//公钥
    private int keyVersion;//公秘钥版本

    public int getQRVersion() {
        return QRVersion;
    }

    public void setQRVersion(int QRVersion) {
        this.QRVersion = QRVersion;
    }

    public String getCer() {
        return cer;
    }

    public void setCer(String cer) {
        this.cer = cer;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public String getKeyCer() {
        return keyCer;
    }

    public void setKeyCer(String keyCer) {
        this.keyCer = keyCer;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }
}
