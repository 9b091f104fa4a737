/*
 * Unchecked, so callers need not declare it. The message reads "code: message", while getCode
 * returns the bare code.
 */
package com.garlavex.exception;

/**
 * 凭证/签名错误，带错误码
 */
public class CertException extends RuntimeException {

    private final String code;

    public CertException(String code, String message) {
        super(code + ": " + message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
