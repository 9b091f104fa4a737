/*
 * One LitePal row per stored certificate, saved through DataSupport. Every field is a String
 * except validTime, including the two version fields, which are ints in CertData. The version,
 * index, signatureFianlEncoded and validTime fields can be read and set, while pk, keyCer and
 * signature1Plain can only be set.
 */
package com.garlavex.bean;

import org.litepal.crud.DataSupport;

/**
 * 解析后的凭证，存于数据库
 */
public class SignatureBean extends DataSupport {

    private String pk;
    /**
     * LitePal maps field names to column names, so renaming any field here changes the stored
     * column.
     */
    private String QRVersion;
    private String keyVersion;
    private String keyIndex;
    private String keyCer;
    private String signatureFianlEncoded;
    private String signature1Plain;
    private long validTime;

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getQRVersion() {
        return QRVersion;
    }

    public void setQRVersion(String QRVersion) {
        this.QRVersion = QRVersion;
    }

    public String getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(String keyVersion) {
        this.keyVersion = keyVersion;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setKeyCer(String keyCer) {
        this.keyCer = keyCer;
    }

    public String getSignatureFianlEncoded() {
        return signatureFianlEncoded;
    }

    public void setSignatureFianlEncoded(String signatureFianlEncoded) {
        this.signatureFianlEncoded = signatureFianlEncoded;
    }

    public void setSignature1Plain(String signature1Plain) {
        this.signature1Plain = signature1Plain;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
