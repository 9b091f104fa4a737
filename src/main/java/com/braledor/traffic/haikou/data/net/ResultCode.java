/*
 * Holds the four-character result codes the server returns in BaseEntity; BaseObserver compares
 * against SUCCESS to choose between onSuccess and onFail.
 */
package com.braledor.traffic.haikou.data.net;

public class ResultCode {
    /**
     * 成功
     */
    public static final String SUCCESS = "0000";

    /**
     * Codes are compared as strings, so "0001" and "1" are different values.
     */
    public static final String CODE_FFFF = "FFFF";

    public static final String CODE_0001 = "0001";
    public static final String CODE_0002 = "0002";
    public static final String CODE_0003 = "0003";
    public static final String CODE_0004 = "0004";
    public static final String CODE_0005 = "0005";
    public static final String CODE_0006 = "0006";
    public static final String CODE_0007 = "0007";
    public static final String CODE_0008 = "0008";

    public static final String CODE_1007 = "1007";
    public static final String CODE_1008 = "1008";
    public static final String CODE_1009 = "1009";
    public static final String CODE_1010 = "1010";

    public static final String CODE_2000 = "2000";
}
