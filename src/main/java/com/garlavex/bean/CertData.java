/*
 * Gson fills these fields by reflection on their names, so the names, including the capitalised
 * QRVersion, must match the JSON keys exactly.
 */
package com.garlavex.bean;

/**
 * 服务器下发的凭证（CertEntity 的 JSON），由 JsonUtils.fromJson 解析
 */
public class CertData {

    private int QRVersion;
    private String cer;
    private long curTime;
    private String keyCer;
    private int keyVersion;

    public int getQRVersion() {
        return QRVersion;
    }

    public String getCer() {
        return cer;
    }

    public String getKeyCer() {
        return keyCer;
    }

    public int getKeyVersion() {
        return keyVersion;
    }
}
