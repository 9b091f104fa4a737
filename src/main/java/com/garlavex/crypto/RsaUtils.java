/*
 * Static RSA helpers that build keys from encoded bytes, raw modulus and exponent bytes or hex
 * strings, and encrypt or decrypt byte arrays with either PKCS#1 padding or no padding. Every
 * cipher method creates its own KeyFactory and Cipher, so the methods share no mutable state and
 * need no call order. The chunked encrypt methods cut input into pieces of ENCRYPT_BLOCK_SIZE
 * bytes, encrypt each piece through a single-shot method, and join the ciphertexts with
 * PART_DELIMITER. The parts-decrypt methods scan for that delimiter and decrypt each segment in
 * turn. Key-building methods print failures and return null, while cipher methods let exceptions
 * propagate.
 */
package com.garlavex.crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Holds no instance state; every member is static.
 */
public class RsaUtils {

    /**
     * Largest plaintext piece per chunk: PKCS#1 v1.5 padding takes at least 11 bytes, and 85 + 11
     * = 96 bytes, the modulus length of a 768-bit key as in KEY_SIZE.
     */
    public static final int ENCRYPT_BLOCK_SIZE = 85;

    public static final String ALGORITHM = "RSA";
    public static final String PKCS1_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final String NO_PADDING_TRANSFORMATION = "RSA/ECB/NoPadding";
    public static final int KEY_SIZE = 768;
    /**
     * Separator written between chunk ciphertexts and searched for when decrypting parts;
     * getBytes() uses the platform default charset, so both sides get their bytes from this one
     * field.
     */
    public static final byte[] PART_DELIMITER = "#PART#".getBytes();

    /**
     * Expects DER-encoded PKCS#8 bytes; KeyFactory throws InvalidKeySpecException if they do not
     * describe an RSA private key.
     */
    public static PrivateKey parsePrivateKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
        return factory.generatePrivate(pkcs8EncodedKeySpec);
    }

    /**
     * keySize is in bits; null comes back only when no RSA provider exists, while an unsupported
     * size raises the unchecked InvalidParameterException from initialize.
     */
    public static KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
            generator.initialize(keySize);
            return generator.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both arrays are read as unsigned big-endian magnitudes (signum 1), so a first byte of 0x80
     * or above does not turn the modulus negative; on any caught failure the message is printed
     * and null is returned.
     */
    public static RSAPublicKey buildPublicKey(byte[] n, byte[] e) {
        RSAPublicKey publicKey = null;
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(
                new BigInteger(1, n),
                new BigInteger(1, e));
        try {
            publicKey = (RSAPublicKey) KeyFactory.getInstance(ALGORITHM).generatePublic(publicKeySpec);
        } catch (InvalidKeySpecException invalidKeySpecException) {
            System.out.println("RSAPublicKeySpec is unavailable.");
            invalidKeySpecException.printStackTrace();
        } catch (NullPointerException e2) {
            System.out.println("RSAUtils#KEY_FACTORY is null, can not generate KeyFactory instance.");
            e2.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        return publicKey;
    }

    /**
     * Builds a non-CRT private key from modulus and private exponent only, reading both as
     * unsigned big-endian values; caught failures print and yield null.
     */
    public static RSAPrivateKey buildPrivateKey(byte[] n, byte[] d) {
        RSAPrivateKey privateKey = null;
        RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(
                new BigInteger(1, n),
                new BigInteger(1, d));
        try {
            privateKey = (RSAPrivateKey) KeyFactory.getInstance(ALGORITHM).generatePrivate(privateKeySpec);
        } catch (InvalidKeySpecException invalidKeySpecException) {
            System.out.println("RSAPrivateKeySpec is unavailable.");
            invalidKeySpecException.printStackTrace();
        } catch (NullPointerException e2) {
            System.out.println("RSAUtils#KEY_FACTORY is null, can not generate KeyFactory instance.");
            e2.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        return privateKey;
    }

    /**
     * Converts both hex strings through HexUtils and builds the key only when both conversions
     * produced arrays; any exception during conversion is printed rather than thrown.
     */
    public static RSAPrivateKey hexToPrivateKey(String hexModulus, String hexPrivateExponent) {
        RSAPrivateKey privateKey = null;
        byte[] modulus = null;
        byte[] exponent = null;
        try {
            modulus = HexUtils.hexToBytes(hexModulus);
            exponent = HexUtils.hexToBytes(hexPrivateExponent);
        } catch (Exception e) {
            System.out.println("hexModulus or hexPrivateExponent value is invalid. return null(RSAPrivateKey).");
            e.printStackTrace();
        }
        // If the modulus converts but the exponent throws, exponent stays null, so this check
        // returns null instead of building a half-specified key.
        if (modulus != null && exponent != null) {
            privateKey = buildPrivateKey(modulus, exponent);
        }
        return privateKey;
    }

    /**
     * Public-key twin of hexToPrivateKey, with the same rule that both conversions must succeed
     * before buildPublicKey is called.
     */
    public static RSAPublicKey hexToPublicKey(String hexModulus, String hexPublicExponent) {
        RSAPublicKey publicKey = null;
        byte[] modulus = null;
        byte[] exponent = null;
        try {
            modulus = HexUtils.hexToBytes(hexModulus);
            exponent = HexUtils.hexToBytes(hexPublicExponent);
        } catch (Exception e) {
            System.out.println("hexModulus or hexPublicExponent value is invalid. return null(RSAPublicKey).");
            e.printStackTrace();
        }
        if (modulus != null && exponent != null) {
            publicKey = buildPublicKey(modulus, exponent);
        }
        return publicKey;
    }

    /**
     * Key bytes must be an X.509 SubjectPublicKeyInfo encoding; with PKCS#1 padding the plaintext
     * may be at most the modulus length minus 11 bytes, else doFinal throws.
     */
    public static byte[] encryptWithPublicKey(byte[] data, byte[] publicKey)
            throws Exception {

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey pk = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(PKCS1_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, pk);
        return cipher.doFinal(data);
    }

    /**
     * Parses PKCS#8 bytes and encrypts with the private key under PKCS#1 padding; each call parses
     * the key again.
     */
    public static byte[] encryptWithPrivateKey(byte[] data, byte[] privateKey)
            throws Exception {

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey pk = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(PKCS1_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, pk);
        return cipher.doFinal(data);
    }

    /**
     * Raw RSA with the private key, no padding added; the input, read as a number, has to fit
     * below the modulus or the cipher rejects it.
     */
    public static byte[] encryptNoPadding(byte[] data, RSAPrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(NO_PADDING_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * Applies the public exponent with no padding, undoing encryptNoPadding when given the
     * matching public key.
     */
    public static byte[] decryptNoPadding(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(NO_PADDING_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * Same as decryptNoPadding but first parses X.509 public-key bytes, repeated on every call.
     */
    public static byte[] decryptNoPaddingWithPublicKeyBytes(byte[] data, byte[] publicKey) throws Exception {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey pk = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(NO_PADDING_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, pk);
        return cipher.doFinal(data);
    }

    /**
     * Parses PKCS#8 bytes and strips PKCS#1 padding after decryption; doFinal throws
     * BadPaddingException when the padding check fails.
     */
    public static byte[] decryptWithPrivateKey(byte[] data, byte[] privateKey) throws Exception {

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey pk = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(PKCS1_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, pk);
        return cipher.doFinal(data);
    }

    // 按 85 字节分块加密，各块之间以 PART_DELIMITER 连接
    public static byte[] encryptWithPublicKeyChunked(byte[] data, byte[] publicKey) throws Exception {
        // Input of at most 85 bytes, including an empty array, is encrypted in one call, so the
        // output then holds no delimiter.
        int length = data.length;
        if (length <= ENCRYPT_BLOCK_SIZE) {
            return encryptWithPublicKey(data, publicKey);
        }
        byte[] result;
        List<Byte> outputList = new ArrayList<>(2048);
        int blockOffset = 0;
        int dataOffset = 0;
        byte[] block = null;
        int part = 0;
        // Worked example: 200 bytes fill blocks of 85, 85 and 30, giving c1, delimiter, c2,
        // delimiter, c3.
        for (int i = 0; i < length; ++i) {
            if (block == null) {
                // Blocks are sized to the bytes still unread, capped at 85, so a short last block
                // is never zero-filled.
                block = new byte[Math.min(ENCRYPT_BLOCK_SIZE, length - dataOffset)];
                blockOffset = 0;
            }
            block[blockOffset++] = data[dataOffset++];
            // A block is flushed when full or at the last input byte; the second test covers a
            // short final block.
            if (blockOffset == ENCRYPT_BLOCK_SIZE || i == length - 1) {
                // The delimiter goes before every part except the first, so a run of n parts
                // carries n - 1 delimiters.
                if (++part > 1) {
                    for (byte b : PART_DELIMITER) {
                        outputList.add(b);
                    }
                }
                result = encryptWithPublicKey(block, publicKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                blockOffset = 0;
                // dataOffset is now i + 1, so length - i - 1 is the unread count; null after the
                // last byte means no further block is allocated.
                block = ((i == length - 1) ? null : new byte[Math.min(ENCRYPT_BLOCK_SIZE, length - i - 1)]);
            }
        }
        // Copies the boxed list into a primitive array in insertion order.
        result = new byte[outputList.size()];
        part = 0;
        for (byte b : outputList) {
            result[part++] = b;
        }
        return result;
    }

    // 按 85 字节分块加密，各块之间以 PART_DELIMITER 连接
    public static byte[] encryptWithPrivateKeyChunked(byte[] data, byte[] privateKey) throws Exception {
        // Same block and delimiter layout as encryptWithPublicKeyChunked, but each block goes
        // through encryptWithPrivateKey.
        int length = data.length;
        if (length <= ENCRYPT_BLOCK_SIZE) {
            return encryptWithPrivateKey(data, privateKey);
        }
        byte[] result;
        List<Byte> outputList = new ArrayList<>(2048);
        int blockOffset = 0;
        int dataOffset = 0;
        byte[] block = null;
        int part = 0;
        for (int i = 0; i < length; ++i) {
            if (block == null) {
                block = new byte[Math.min(ENCRYPT_BLOCK_SIZE, length - dataOffset)];
                blockOffset = 0;
            }
            block[blockOffset++] = data[dataOffset++];
            if (blockOffset == ENCRYPT_BLOCK_SIZE || i == length - 1) {
                if (++part > 1) {
                    for (byte b : PART_DELIMITER) {
                        outputList.add(b);
                    }
                }
                // The PKCS#8 key bytes are parsed again for every block, since
                // encryptWithPrivateKey takes raw key bytes.
                result = encryptWithPrivateKey(block, privateKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                blockOffset = 0;
                block = ((i == length - 1) ? null : new byte[Math.min(ENCRYPT_BLOCK_SIZE, length - i - 1)]);
            }
        }
        result = new byte[outputList.size()];
        part = 0;
        for (byte b : outputList) {
            result[part++] = b;
        }
        return result;
    }

    // 不超过 96 字节时整体加密，否则按 85 字节分块加密
    public static byte[] encryptNoPaddingChunked(byte[] data, RSAPrivateKey privateKey) throws Exception {
        int length = data.length;
        // Up to 96 bytes are encrypted whole; longer input is cut at 85 bytes, so 97 bytes become
        // parts of 85 and 12.
        if (length <= 96) {
            return encryptNoPadding(data, privateKey);
        }
        byte[] result;
        List<Byte> outputList = new ArrayList<>(2048);
        int blockOffset = 0;
        int dataOffset = 0;
        byte[] block = null;
        int part = 0;
        for (int i = 0; i < length; ++i) {
            if (block == null) {
                block = new byte[Math.min(ENCRYPT_BLOCK_SIZE, length - dataOffset)];
                blockOffset = 0;
            }
            block[blockOffset++] = data[dataOffset++];
            if (blockOffset == ENCRYPT_BLOCK_SIZE || i == length - 1) {
                if (++part > 1) {
                    for (byte b : PART_DELIMITER) {
                        outputList.add(b);
                    }
                }
                // Each block is raw RSA with no padding, so its ciphertext length depends on the
                // key, not on the block size.
                result = encryptNoPadding(block, privateKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                blockOffset = 0;
                block = ((i == length - 1) ? null : new byte[Math.min(ENCRYPT_BLOCK_SIZE, length - i - 1)]);
            }
        }
        result = new byte[outputList.size()];
        part = 0;
        for (byte b : outputList) {
            result[part++] = b;
        }
        return result;
    }

    // 按 PART_DELIMITER 拆分数据并逐段解密
    public static byte[] decryptNoPaddingParts(byte[] data, byte[] publicKey) throws Exception {
        // Only an empty delimiter skips the scan and decrypts the whole input as one block.
        final int delimiterLength = PART_DELIMITER.length;
        if (delimiterLength <= 0) {
            return decryptNoPaddingWithPublicKeyBytes(data, publicKey);
        }
        final int length = data.length;
        byte[] result;
        List<Byte> outputList = new ArrayList<>(1024);
        // offset marks where the current segment starts; it moves just past each delimiter found.
        int offset = 0, segmentLength;
        boolean atDelimiter;
        // Worked example: for S1 + delimiter + S2, the match at i = |S1| decrypts data[0, |S1|),
        // moves past the delimiter, and the last index then decrypts S2; empty input skips the
        // loop and yields an empty array.
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            // The last byte always closes the current segment from offset to the end, so input
            // with no delimiter is decrypted as one segment.
            if (i == length - 1) {
                segmentLength = length - offset;
                var segment = new byte[segmentLength];
                System.arraycopy(data, offset, segment, 0, segment.length);
                result = decryptNoPaddingWithPublicKeyBytes(segment, publicKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                // Pushing i past the end makes the loop stop after the final segment.
                offset = i + delimiterLength;
                i = offset - 1;
                atDelimiter = false;
            } else {
                atDelimiter = false;
                // Only a byte equal to the delimiter's first byte starts a full comparison.
                if (current == PART_DELIMITER[0]) {
                    if (delimiterLength > 1) {

                        // A delimiter counts only if at least one byte follows it; the same bound
                        // keeps data[i + j] inside the array.
                        if (i + delimiterLength < length) {
                            for (int j = 1; j < delimiterLength; ++j) {
                                // The first mismatch breaks out with atDelimiter still false; it
                                // becomes true only when the last delimiter byte also matches.
                                if (PART_DELIMITER[j] != data[i + j]) {
                                    break;
                                } else {
                                    if (j == delimiterLength - 1) {
                                        atDelimiter = true;
                                    }
                                }
                            }
                        }
                    } else {
                        // A one-byte delimiter matches on its single byte.
                        atDelimiter = true;
                    }
                }
            }
            if (atDelimiter) {
                // The segment ends just before the delimiter; two adjacent delimiters still pass
                // an empty segment to the decrypt call.
                segmentLength = i - offset;
                byte[] segment = new byte[segmentLength];
                System.arraycopy(data, offset, segment, 0, segment.length);
                result = decryptNoPaddingWithPublicKeyBytes(segment, publicKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                // i is set one short of offset because the loop's i++ then lands on the first byte
                // after the delimiter.
                offset = i + delimiterLength;
                i = offset - 1;
            }
        }
        // Decrypted segments are joined with no separator between them.
        result = new byte[outputList.size()];
        int part = 0;
        for (byte b : outputList) {
            result[part++] = b;
        }

        return result;
    }

    // 按 PART_DELIMITER 拆分数据并逐段解密
    public static byte[] decryptNoPaddingPartsByKey(byte[] data, PublicKey publicKey) throws Exception {
        // Same scan and segment rules as decryptNoPaddingParts, but uses an already built
        // PublicKey, so no key bytes are parsed per segment.
        final int delimiterLength = PART_DELIMITER.length;
        if (delimiterLength <= 0) {
            return decryptNoPadding(data, publicKey);
        }
        final int length = data.length;
        byte[] result;
        List<Byte> outputList = new ArrayList<>(1024);
        int offset = 0, segmentLength;
        boolean atDelimiter;
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            // As in decryptNoPaddingParts, the last index closes whatever segment remains, with or
            // without a preceding delimiter.
            if (i == length - 1) {
                segmentLength = length - offset;
                var segment = new byte[segmentLength];
                System.arraycopy(data, offset, segment, 0, segment.length);
                result = decryptNoPadding(segment, publicKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                offset = i + delimiterLength;
                i = offset - 1;
                atDelimiter = false;
            } else {
                atDelimiter = false;
                if (current == PART_DELIMITER[0]) {
                    if (delimiterLength > 1) {

                        // The match needs a byte after the delimiter, which also keeps data[i + j]
                        // in range.
                        if (i + delimiterLength < length) {
                            for (int j = 1; j < delimiterLength; ++j) {
                                if (PART_DELIMITER[j] != data[i + j]) {
                                    break;
                                } else {
                                    if (j == delimiterLength - 1) {
                                        atDelimiter = true;
                                    }
                                }
                            }
                        }
                    } else {
                        atDelimiter = true;
                    }
                }
            }
            if (atDelimiter) {
                segmentLength = i - offset;
                var segment = new byte[segmentLength];
                System.arraycopy(data, offset, segment, 0, segment.length);
                result = decryptNoPadding(segment, publicKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                // Skipping delimiterLength bytes moves offset onto the next ciphertext; i trails
                // it by one for the loop increment.
                offset = i + delimiterLength;
                i = offset - 1;
            }
        }
        result = new byte[outputList.size()];
        int part = 0;
        for (byte b : outputList) {
            result[part++] = b;
        }

        return result;
    }

    // 按 PART_DELIMITER 拆分数据并逐段解密
    public static byte[] decryptWithPrivateKeyParts(byte[] data, byte[] privateKey) throws Exception {
        // Same scan as decryptNoPaddingParts, decrypting each segment with PKCS#1 padding through
        // decryptWithPrivateKey, which matches the layout written by encryptWithPublicKeyChunked.
        final int delimiterLength = PART_DELIMITER.length;
        if (delimiterLength <= 0) {
            return decryptWithPrivateKey(data, privateKey);
        }
        final int length = data.length;
        byte[] result;
        List<Byte> outputList = new ArrayList<>(1024);
        int offset = 0, segmentLength;
        boolean atDelimiter;
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            // The final segment runs from offset to the end; afterwards i is moved beyond length
            // to end the loop.
            if (i == length - 1) {
                segmentLength = length - offset;
                var segment = new byte[segmentLength];
                System.arraycopy(data, offset, segment, 0, segment.length);
                result = decryptWithPrivateKey(segment, privateKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                offset = i + delimiterLength;
                i = offset - 1;
                atDelimiter = false;
            } else {
                atDelimiter = false;
                if (current == PART_DELIMITER[0]) {
                    if (delimiterLength > 1) {
                        // A delimiter with no byte after it is not matched and stays part of the
                        // last segment.
                        if (i + delimiterLength < length) {
                            for (int j = 1; j < delimiterLength; ++j) {
                                if (PART_DELIMITER[j] != data[i + j]) {
                                    break;
                                } else {
                                    if (j == delimiterLength - 1) {
                                        atDelimiter = true;
                                    }
                                }
                            }
                        }
                    } else {
                        atDelimiter = true;
                    }
                }
            }
            if (atDelimiter) {
                segmentLength = i - offset;
                byte[] segment = new byte[segmentLength];
                System.arraycopy(data, offset, segment, 0, segment.length);
                // Each segment must be one complete PKCS#1 ciphertext, or decryptWithPrivateKey
                // throws and the whole call fails.
                result = decryptWithPrivateKey(segment, privateKey);
                for (byte b : result) {
                    outputList.add(b);
                }
                offset = i + delimiterLength;
                i = offset - 1;
            }
        }
        // Plaintexts are concatenated in segment order to rebuild the original input.
        result = new byte[outputList.size()];
        int part = 0;
        for (byte b : outputList) {
            result[part++] = b;
        }

        return result;
    }

}
