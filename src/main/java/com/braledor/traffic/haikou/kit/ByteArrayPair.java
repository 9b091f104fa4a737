/*
 * Immutable pair of a data byte block and its error-correction bytes; the arrays are kept as
 * passed, not copied.
 */
package com.braledor.traffic.haikou.kit;

/**
 * 数据块及其纠错码
 */
public class ByteArrayPair {

    private final byte[] dataBytes;
    private final byte[] eccBytes;

    ByteArrayPair(byte[] dataBytes, byte[] eccBytes) {
        this.dataBytes = dataBytes;
        this.eccBytes = eccBytes;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public byte[] getEccBytes() {
        return eccBytes;
    }


}
