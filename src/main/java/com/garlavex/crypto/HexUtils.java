/*
 * Converts between byte arrays and uppercase hex text, using a lookup table for encoding and
 * Character.digit for decoding.
 */
package com.garlavex.crypto;

/**
 * 十六进制与字节数组互转
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    /**
     * 大写十六进制；null 返回 null
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Shifting a negative byte sign-extends it, so the mask keeps only the high nibble.
            // For 0xA5 the two indexes are 10 and 5, giving "A5".
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * 奇数长度时高位补 0；null 返回空数组；非十六进制字符抛 IllegalArgumentException
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            // Padding at the front keeps the value: "ABC" becomes "0ABC" and decodes to 0x0A,
            // 0xBC.
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts lowercase too, so "ab" and "AB" both give 0xAB. It returns
            // -1 for any other character, which the check below rejects.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
