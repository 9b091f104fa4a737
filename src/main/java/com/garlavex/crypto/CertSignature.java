/*
 * Keeps one stored RSA key pair and one stored issuer credential, and builds signed codes from
 * them. Key generation repeats until the modulus's leading byte is above 75, then stores the
 * modulus and private exponent as hex in a single KeyBean row. Credential import parses JSON,
 * checks field lengths, verifies the embedded key certificate, reads a validity value from a
 * decrypted block and replaces the single SignatureBean row. Signing reads both rows, so a key and
 * a credential must be stored first. Most operations come in a throwing or boolean form and in a
 * listener form that reports numeric codes; the thread-based forms call their listeners from the
 * new thread.
 */
package com.garlavex.crypto;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.garlavex.bean.CertData;
import com.garlavex.bean.KeyBean;
import com.garlavex.bean.SignatureBean;
import com.garlavex.exception.CertException;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

import static com.garlavex.crypto.HexUtils.bytesToHex;
import static com.garlavex.crypto.HexUtils.hexToBytes;
import static com.garlavex.crypto.JsonUtils.fromJson;

/**
 * 证书签名
 */
public class CertSignature {

    /**
     * 异步生成密钥对
     */
    public static synchronized void generateKeysAsync(final KeyResultListener listener) {
        // The class lock from synchronized is held only while the thread is started. Generation,
        // storage and the listener call all run on the new thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                KeyPair kp;
                // Repeats until saveKeys accepts a pair. saveKeys rejects a modulus whose leading
                // byte is 75 or less. A null pair from RsaUtils ends the loop with a failure
                // callback and an empty modulus string.
                while (true) {
                    kp = RsaUtils.generateKeyPair(RsaUtils.KEY_SIZE);
                    if (kp == null) {
                        listener.onKeyGenerated(false, "");
                        break;
                    }
                    RSAPublicKey publicKey = (RSAPublicKey) kp.getPublic();
                    RSAPrivateKey privateKey = (RSAPrivateKey) kp.getPrivate();
                    if (saveKeys(publicKey, privateKey, listener)) {
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 生成公钥N
     */
    public static synchronized String generateKeyN() {
        // Stays "" if the first generation attempt yields null, so callers get an empty string
        // rather than null.
        String publicN = "";
        RSAPublicKey publicKey;
        RSAPrivateKey privateKey;
        while (true) {
            KeyPair kp = RsaUtils.generateKeyPair(RsaUtils.KEY_SIZE);
            if (kp == null) {
                return publicN;
            }
            publicKey = (RSAPublicKey) kp.getPublic();
            privateKey = (RSAPrivateKey) kp.getPrivate();
            // BigInteger.toByteArray adds a leading zero byte when the top bit is set, so 96 bytes
            // of magnitude become 97 bytes, or 194 hex characters. Dropping the first two
            // characters leaves the 192-character form that buildSignedCode expects.
            publicN = HexUtils.bytesToHex(publicKey.getModulus().toByteArray());
            if (publicN.length() == 194) {
                publicN = publicN.substring(2);
            }
            // The first byte must be above 75 (hex 4B). buildSignedCode encrypts, without padding,
            // a block whose first byte is 4B. With a modulus of the same length, that block then
            // stays below the modulus. Otherwise another pair is generated.
            int bb = Integer.parseInt(publicN.substring(0, 2), 16);
            if (bb > 75) {
                break;
            }
        }
        // The key is stored on another thread, so this method can return the modulus before the
        // KeyBean row is replaced. A signing call made straight away may still read the previous
        // key.
        saveKeysAsync(publicKey, privateKey);
        return publicN;
    }

    /**
     * 异步凭证导入
     *
     * @param userCert 返回的证书
     */
    public static synchronized void importCertAsync(final String userCert, @Nullable final CertResultListener listener) {
        // Parsing, removal of the old row and saving all run on the new thread; the class lock
        // covers only the thread start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 无监听时用空监听：解析失败不抛异常，解析成功照样保存
                CertResultListener target = listener != null ? listener : new CertResultListener() {
                    @Override
                    public void onCertParsed(boolean success, int code) {
                    }
                };
                // parseCertAsync reports each failure through target with a code from 201 to 207.
                // If the decrypted block is not 128 bytes, it returns null without a callback, so
                // the listener hears nothing in that case.
                SignatureBean signatureBean = parseCertAsync(userCert, target);
                if (signatureBean != null) {
                    // At most one SignatureBean row is kept: old rows are removed before saving,
                    // and the listener gets the save result with code 0.
                    DataSupport.deleteAll(SignatureBean.class);
                    target.onCertParsed(signatureBean.save(), 0);
                }
            }
        }).start();
    }

    /**
     * 同步加载凭证信息
     */
    public static synchronized boolean importCert(final String userCert) {
        // Any parse failure yields false, whether bad JSON, a wrong length or a failed key
        // certificate check. The stored row is deleted only after parsing has succeeded.
        SignatureBean signatureBean = parseCertQuietly(userCert);
        if (signatureBean != null) {
            DataSupport.deleteAll(SignatureBean.class);
            return signatureBean.save();
        } else {
            return false;
        }
    }

    /**
     * 异步加载有效期
     */
    public static void loadValidTimeAsync(final ValidTimeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the first stored credential row. A null list or an empty table is reported
                // as onError(-1) on the worker thread.
                List<SignatureBean> signatureBeanList = DataSupport.findAll(SignatureBean.class);
                if (null != signatureBeanList && signatureBeanList.size() > 0) {
                    SignatureBean signatureBean = signatureBeanList.get(0);
                    long validTime = readValidTime(signatureBean);
                    listener.onValidTime(validTime);
                } else {
                    listener.onError(-1);
                }
            }
        }).start();
    }

    /**
     * 同步获取有效期
     */
    public static int loadValidTime() {
        List<SignatureBean> signatureBeanList = DataSupport.findAll(SignatureBean.class);
        if (null != signatureBeanList && signatureBeanList.size() > 0) {
            SignatureBean signatureBean = signatureBeanList.get(0);
            // The stored long is narrowed to int; -1 means no credential is stored.
            return (int) readValidTime(signatureBean);
        }
        return -1;
    }

    /**
     * 同步计算签名
     */
    public static String buildSignedCode(String SignB10HexStr, String SignHeadHexStr) {
        // Both inputs are hex strings: the sign body must decode to 50 bytes (0x32) and the head
        // to one byte. Otherwise a CertException is thrown before any key or database work.
        int LSign = HexUtils.hexToBytes(SignB10HexStr).length;
        int LHead = HexUtils.hexToBytes(SignHeadHexStr).length;
        if ((LSign != 0x32) || (LHead != 0x01)) {
            throw new CertException("103", "the length of param's byte is error");
        }
        // Both values come from the single KeyBean row, and a missing row gives empty strings and
        // CertException 101. CertException is thrown without a throws clause, so it is unchecked
        // and reaches the caller rather than the catch below.
        String publicN = loadKeyN();
        String privateD = loadKeyD();
        if (TextUtils.isEmpty(publicN) || TextUtils.isEmpty(privateD)) {
            throw new CertException("101", "The publicKey cannot be null, need to call generateKey method first");
        }
        // Keys are stored as 192 hex characters once the sign byte is stripped; putting "00" back
        // restores the 194-character form passed to hexToPrivateKey.
        if (0xC0 == publicN.length()) {
            publicN = "00" + publicN;
        }
        if (0xC0 == privateD.length()) {
            privateD = "00" + privateD;
        }
        RSAPrivateKey privateKey = RsaUtils.hexToPrivateKey(publicN, privateD);
        SignatureBean signatureBean = findSignatureBean();
        if (signatureBean == null) {
            throw new CertException("102", "UserCert cannot be null, need to call writeUserCert method first ");
        }
        String Cer155HexStr = signatureBean.getSignatureFianlEncoded();
        int LCer = HexUtils.hexToBytes(Cer155HexStr).length;
        // The stored credential must be 155 bytes, because it is both hashed and copied in front
        // of the RSA output below.
        if (LCer != 0x9B) {
            throw new CertException("104", "查询的发码方签名数据长度有误,正确长度为155字节");
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            // The SHA-1 input is the 155-byte credential followed by the 50-byte body, 205 bytes
            // in all. The 20-byte digest is taken as uppercase hex.
            String temp = Cer155HexStr + SignB10HexStr;
            byte[] sha = sha1 != null ? sha1.digest(HexUtils.hexToBytes(temp)) : new byte[0];
            String hashData = HexUtils.bytesToHex(sha);
            hashData = hashData != null ? hashData.toUpperCase() : null;
            String signData = SignB10HexStr + hashData;
            // The block is one byte 4B, then 24 bytes of BB, the 50-byte body, the 20-byte digest
            // and one byte BC. That is 1 + 24 + 70 + 1 = 96 bytes, encrypted as is with the
            // private key.
            String padding72 = makePadding(96);
            String paddingData = "4B" + padding72 + signData + "BC";
            byte[] paddingBytes = HexUtils.hexToBytes(paddingData);
            byte[] signData96 = RsaUtils.encryptNoPaddingChunked(paddingBytes, privateKey);
            String signData96Str = HexUtils.bytesToHex(signData96);
            // The 155-byte credential is joined with the RSA output, which gives 251 bytes for a
            // 96-byte result. Integer.toHexString turns 251 into "fb", and the loop left-pads it
            // to "00fb", so the length field takes two bytes.
            String mixSign = Cer155HexStr + signData96Str;
            String CLen = Integer.toHexString(HexUtils.hexToBytes(mixSign).length);
            StringBuilder fixLenBuff = new StringBuilder(CLen);
            for (int i = 0; i < (4 - CLen.length()); i++) {
                fixLenBuff.insert(0, "0");
            }
            String fixCLen = fixLenBuff.toString();
            // The record is, in hex and in this order: the QR version byte, the one-byte head, the
            // key index, the key version, the two-byte length and the joined data. It is decoded
            // to bytes and Base64 encoded without line breaks.
            StringBuilder builder = new StringBuilder(String.valueOf(signatureBean.getQRVersion()));
            builder.append(SignHeadHexStr);
            builder.append(signatureBean.getKeyIndex());
            builder.append(signatureBean.getKeyVersion());
            builder.append(fixCLen);
            builder.append(mixSign);
            String encodedStr = Base64.encodeToString(HexUtils.hexToBytes(builder.toString()), Base64.NO_WRAP);
            return "BS" + encodedStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 异步计算签名
     */
    public static void buildSignedCodeAsync(String SignB10HexStr, String SignHeadHexStr, SignResultListener listener) {
        // Runs on the caller's thread. Each check reports its own code and returns, in this order:
        // 101 body length, 102 head length, 103 and 104 missing key parts, 105 no credential, 106
        // credential length, then 107 to 110 below.
        int LSign = HexUtils.hexToBytes(SignB10HexStr).length;
        int LHead = HexUtils.hexToBytes(SignHeadHexStr).length;
        if (LSign != 0x32) {
            listener.onResult("", 101);
            return;
        }
        if (LHead != 0x01) {
            listener.onResult("", 102);
            return;
        }
        String publicN = loadKeyN();
        String privateD = loadKeyD();
        if (TextUtils.isEmpty(publicN)) {
            listener.onResult("", 103);
            return;
        }
        if (TextUtils.isEmpty(privateD)) {
            listener.onResult("", 104);
            return;
        }
        if (0xC0 == publicN.length()) {
            publicN = "00" + publicN;
        }
        if (0xC0 == privateD.length()) {
            privateD = "00" + privateD;
        }
        RSAPrivateKey privateKey = RsaUtils.hexToPrivateKey(publicN, privateD);
        SignatureBean signatureBean = findSignatureBean();
        if (signatureBean == null) {
            listener.onResult("", 105);
            return;
        }
        String Cer155HexStr = signatureBean.getSignatureFianlEncoded();
        int LCer = HexUtils.hexToBytes(Cer155HexStr).length;
        if (LCer != 0x9B) {
            listener.onResult("", 106);
            return;
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            String temp = Cer155HexStr + SignB10HexStr;
            byte[] sha = sha1 != null ? sha1.digest(HexUtils.hexToBytes(temp)) : new byte[0];
            String hashData = HexUtils.bytesToHex(sha);
            hashData = hashData != null ? hashData.toUpperCase() : null;
            String signData = SignB10HexStr + hashData;
            String padding72 = makePadding(96);
            String paddingData = "4B" + padding72 + signData + "BC";
            byte[] paddingBytes = HexUtils.hexToBytes(paddingData);
            // Unlike buildSignedCode, this form also checks that the block is 96 bytes, the joined
            // data 251 bytes (0xFB) and the length field two bytes.
            if (96 != paddingBytes.length) {
                listener.onResult("", 107);
                return;
            }
            byte[] signData96 = RsaUtils.encryptNoPaddingChunked(paddingBytes, privateKey);
            String signData96Str = HexUtils.bytesToHex(signData96);
            String mixSign = Cer155HexStr + signData96Str;
            byte[] mixBytes = HexUtils.hexToBytes(mixSign);
            int mixBytesLength = mixBytes.length;
            if (0xFB != mixBytesLength) {
                listener.onResult("", 108);
                return;
            }
            String CLen = Integer.toHexString(mixBytesLength);
            StringBuilder fixLenBuff = new StringBuilder(CLen);
            for (int i = 0; i < (4 - CLen.length()); i++) {
                fixLenBuff.insert(0, "0");
            }
            String fixCLen = fixLenBuff.toString();
            byte[] tmpBytes10 = HexUtils.hexToBytes(fixCLen);
            int tmpBytes10Len = tmpBytes10.length;
            if (tmpBytes10Len != 2) {
                listener.onResult("", 109);
                return;
            }
            StringBuilder builder = new StringBuilder(String.valueOf(signatureBean.getQRVersion()));
            builder.append(SignHeadHexStr);
            builder.append(signatureBean.getKeyIndex());
            builder.append(signatureBean.getKeyVersion());
            builder.append(fixCLen);
            builder.append(mixSign);
            String encodedStr = Base64.encodeToString(HexUtils.hexToBytes(builder.toString()), Base64.NO_WRAP);
            // Code -1 marks success and comes with the signed string; every failure sends an empty
            // string.
            listener.onResult("BS" + encodedStr, -1);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("", 110);
        }
    }

    /**
     * Returns fullSize minus 72 copies of "BB". For 96 that is 24 copies, 48 hex characters or 24
     * bytes, which fill the 96-byte block together with the 4B and BC bytes and the 70 bytes of
     * body and digest. A fullSize of 72 or less gives an empty string.
     */
    @NonNull
    private static String makePadding(int fullSize) {
        StringBuilder buffer = new StringBuilder();
        int size = fullSize - 72;
        for (int i = 0; i < size; i++) {
            buffer.append("BB");
        }
        return buffer.toString();
    }

    /**
     * Returns the first SignatureBean row, or null when there is none. The import paths delete all
     * rows before saving, so at most one is expected.
     */
    private static SignatureBean findSignatureBean() {
        List<SignatureBean> signatureBeanList = DataSupport.findAll(SignatureBean.class);
        if (signatureBeanList != null && signatureBeanList.size() > 0) {
            return signatureBeanList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns false without storing anything when the modulus's leading byte is 75 or less, and
     * the generate loop then tries again. Otherwise it replaces any KeyBean row, reports the save
     * result with the modulus hex, and returns true even if the save failed.
     */
    private static boolean saveKeys(RSAPublicKey publicKey, RSAPrivateKey privateKey, KeyResultListener listener) {
        KeyBean keyBean = new KeyBean();
        keyBean.setPk("01");
        String publicN = HexUtils.bytesToHex(publicKey.getModulus().toByteArray());
        if (publicN.length() == 194) {
            publicN = publicN.substring(2);
        }
        int bb = Integer.parseInt(publicN.substring(0, 2), 16);
        if (bb <= 75) {
            return false;
        }
        // The private exponent is stripped only when it is exactly 194 characters; a shorter
        // exponent is stored as it comes.
        String privateD = HexUtils.bytesToHex(privateKey.getPrivateExponent().toByteArray());
        if (194 == privateD.length()) {
            privateD = privateD.substring(2);
        }
        keyBean.setKeyN(publicN);
        keyBean.setKeyD(privateD);
        DataSupport.deleteAll(KeyBean.class);
        listener.onKeyGenerated(keyBean.save(), publicN);
        return true;
    }

    /**
     * Unlike saveKeys, this applies no leading-byte check, because generateKeyN applies it before
     * calling here. It deletes the old row before building the new one.
     */
    private static void saveKeysAsync(final RSAPublicKey publicKey, final RSAPrivateKey privateKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(KeyBean.class);
                KeyBean keyBean = new KeyBean();
                keyBean.setPk("01");
                String publicN = HexUtils.bytesToHex(publicKey.getModulus().toByteArray());
                if (publicN.length() == 194) {
                    publicN = publicN.substring(2);
                }
                String privateD = HexUtils.bytesToHex(privateKey.getPrivateExponent().toByteArray());
                if (194 == privateD.length()) {
                    privateD = privateD.substring(2);
                }
                keyBean.setKeyN(publicN);
                keyBean.setKeyD(privateD);
                keyBean.save();
            }
        }).start();
    }

    /**
     * 解析凭证信息，失败时抛出异常
     */
    private static SignatureBean parseCert(String userCert) {
        // Each failure propagates as an unchecked CertException with a string code from 201 to
        // 207. A decrypted block of other than 128 bytes returns null instead.
        CertData certData = fromJson(userCert, CertData.class);
        if (certData == null) {
            throw new CertException("201", "用户app传入的certData,转为UserCert实体失败");
        }

        SignatureBean signatureBean = new SignatureBean();
        signatureBean.setPk("01");

        int KeyVersion = certData.getKeyVersion();
        int QRVersion = certData.getQRVersion();
        // %1$02X renders a version as uppercase hex with at least two digits, e.g. 10 becomes
        // "0A". Each result must then decode to exactly one byte.
        String kHead = String.format("%1$02X", KeyVersion);
        String qrHead = String.format("%1$02X", QRVersion);

        if (hexToBytes(kHead).length != 1) {
            throw new CertException("202", "keyVersion的字节长度有误,正确长度为1个字节");
        }
        if (hexToBytes(qrHead).length != 1) {
            throw new CertException("203", "qrVersion的字节长度有误,正确长度为1个字节");
        }
        signatureBean.setKeyVersion(kHead);
        signatureBean.setQRVersion(qrHead);

        String keyCerHex = certData.getKeyCer();
        byte[] KeyCerHexBytes = hexToBytes(keyCerHex);
        if (KeyCerHexBytes.length != 265) {
            throw new CertException("204", "发码方证书keyCer的长度有误,正确长度为265个字节");
        }
        signatureBean.setKeyCer(keyCerHex);

        // In the 265-byte key certificate as read here, byte 8 is the key index, bytes 9 to 136
        // hold a 128-byte modulus and bytes 137 to 264 a 128-byte signature. The public exponent
        // is fixed at 65537 (00010001).
        String pubNHexStr = "00" + bytesToHex(subBytes(KeyCerHexBytes, 9, 128));
        RSAPublicKey publicKey = RsaUtils.buildPublicKey(hexToBytes(pubNHexStr), hexToBytes("00010001"));
        // The key certificate is verified with the modulus taken from its own bytes 9 to 136; see
        // verifyCert.
        if (false == verifyCert(KeyCerHexBytes, publicKey)) {
            throw new CertException("206", "发码方证书keyCer验签未通过");
        }

        signatureBean.setKeyIndex(bytesToHex(subBytes(KeyCerHexBytes, 8, 1)));

        String cerHex = certData.getCer();
        byte[] cerHexBytes = hexToBytes(cerHex);
        if (cerHexBytes.length != 155) {
            throw new CertException("205", "发码方数据签名长度有误,正确长度为155字节");
        }

        //解析凭证
        signatureBean.setSignatureFianlEncoded(cerHex);
        //查询的凭证的有效性鉴别数据，长度为128字节
        byte signature1cipher_bytes[] = subBytes(cerHexBytes, 0, 128);
        // Only the first 128 of the 155 credential bytes are decrypted. The other 27 bytes remain
        // only in the stored hex string.
        try {
            byte[] decrypt128Bytes = RsaUtils.decryptNoPaddingPartsByKey(signature1cipher_bytes, publicKey);
            String signature1Plain = bytesToHex(decrypt128Bytes);
            // 解签名
            if (128 != decrypt128Bytes.length) {
                return null;
            }
            signatureBean.setSignature1Plain(signature1Plain);
            // Plaintext bytes 29 to 32 hold the validity as a big-endian unsigned value, e.g. 00
            // 01 51 80 gives "00015180" and then 86400. Eight hex digits always fit in a long, so
            // the parse cannot overflow.
            byte valiTime_bytes[] = subBytes(decrypt128Bytes, 29, 4); //有效期字节数组
            String valiTime_hex = bytesToHex(valiTime_bytes); //有效期的十六进制字符串
            // 有效期以16进制时间戳形式存储
            long validTime = Long.parseLong(valiTime_hex, 16);//传入16进制

            signatureBean.setValidTime(validTime);
            return signatureBean;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CertException("207", "使用公钥解密密文signatur1失败,密文长度为" + bytesToHex(signature1cipher_bytes));
        }
    }

    /**
     * 异步解析凭证信息
     */
    private static SignatureBean parseCertAsync(String userCert, CertResultListener listener) {
        // Applies the same checks and byte layout as parseCert. Each failure instead calls the
        // listener with false and a numeric code and returns null, which tells importCertAsync to
        // stop.
        CertData certData = fromJson(userCert, CertData.class);
        if (certData == null) {
            listener.onCertParsed(false, 201);
            return null;
        }

        SignatureBean signatureBean = new SignatureBean();
        signatureBean.setPk("01");

        int KeyVersion = certData.getKeyVersion();
        String kHead = String.format("%1$02X", KeyVersion);
        int QRVersion = certData.getQRVersion();
        String qrHead = String.format("%1$02X", QRVersion);

        byte[] bodyBytes = hexToBytes(kHead);
        int bodyLen = bodyBytes.length;
        if (bodyLen != 1) {
            listener.onCertParsed(false, 202);
            return null;
        }
        bodyBytes = hexToBytes(qrHead);
        bodyLen = bodyBytes.length;
        if (bodyLen != 1) {
            listener.onCertParsed(false, 203);
            return null;
        }
        signatureBean.setKeyVersion(kHead);
        signatureBean.setQRVersion(qrHead);

        String keyCerHex = certData.getKeyCer();
        byte[] KeyCerHexBytes = hexToBytes(keyCerHex);
        if (KeyCerHexBytes.length != 265) {
            listener.onCertParsed(false, 204);
            return null;
        }
        signatureBean.setKeyCer(keyCerHex);

        String pubNHexStr = "00" + bytesToHex(subBytes(KeyCerHexBytes, 9, 128));
        RSAPublicKey publicKey = RsaUtils.buildPublicKey(hexToBytes(pubNHexStr), hexToBytes("00010001"));
        if (false == verifyCert(KeyCerHexBytes, publicKey)) {
            listener.onCertParsed(false, 206);
            return null;
        }

        signatureBean.setKeyIndex(bytesToHex(subBytes(KeyCerHexBytes, 8, 1)));

        String cerHex = certData.getCer();
        byte[] cerHexBytes = hexToBytes(cerHex);
        if (cerHexBytes.length != 155) {
            listener.onCertParsed(false, 205);
            return null;
        }

        //解析凭证
        signatureBean.setSignatureFianlEncoded(cerHex);
        //查询的凭证的有效性鉴别数据，长度为128字节
        byte signature1cipher_bytes[] = subBytes(cerHexBytes, 0, 128);
        try {
            byte[] decrypt128Bytes = RsaUtils.decryptNoPaddingPartsByKey(signature1cipher_bytes, publicKey);
            String signature1Plain = bytesToHex(decrypt128Bytes);
            // 解签名
            if (128 != decrypt128Bytes.length) {
                return null;
            }
            signatureBean.setSignature1Plain(signature1Plain);
            byte valiTime_bytes[] = subBytes(decrypt128Bytes, 29, 4); //有效期字节数组
            String valiTime_hex = bytesToHex(valiTime_bytes); //有效期的十六进制字符串
            // 有效期以16进制时间戳形式存储
            long validTime = Long.parseLong(valiTime_hex, 16);//传入16进制

            signatureBean.setValidTime(validTime);
            return signatureBean;
        } catch (Exception e) {
            e.printStackTrace();
            // After reporting 207 the method falls through to the final return null.
            listener.onCertParsed(false, 207);
        }
        return null;
    }

    /**
     * 同步解析凭证信息
     */
    private static SignatureBean parseCertQuietly(String userCert) {
        // Applies the same checks as parseCert, but every failure becomes null with no code,
        // including exceptions during decryption.
        CertData certData = fromJson(userCert, CertData.class);
        if (certData == null) {
            return null;
        }

        SignatureBean signatureBean = new SignatureBean();
        signatureBean.setPk("01");

        int KeyVersion = certData.getKeyVersion();
        String kHead = String.format("%1$02X", KeyVersion);
        int QRVersion = certData.getQRVersion();
        String qrHead = String.format("%1$02X", QRVersion);

        byte[] bodyBytes = hexToBytes(kHead);
        int bodyLen = bodyBytes.length;
        if (bodyLen != 1) {
            return null;
        }
        bodyBytes = hexToBytes(qrHead);
        bodyLen = bodyBytes.length;
        if (bodyLen != 1) {
            return null;
        }
        signatureBean.setKeyVersion(kHead);
        signatureBean.setQRVersion(qrHead);

        String keyCerHex = certData.getKeyCer();
        byte[] KeyCerHexBytes = hexToBytes(keyCerHex);
        if (KeyCerHexBytes.length != 265) {
            return null;
        }
        signatureBean.setKeyCer(keyCerHex);

        String pubNHexStr = "00" + bytesToHex(subBytes(KeyCerHexBytes, 9, 128));
        RSAPublicKey publicKey = RsaUtils.buildPublicKey(hexToBytes(pubNHexStr), hexToBytes("00010001"));
        if (false == verifyCert(KeyCerHexBytes, publicKey)) {
            return null;
        }

        signatureBean.setKeyIndex(bytesToHex(subBytes(KeyCerHexBytes, 8, 1)));

        String cerHex = certData.getCer();
        byte[] cerHexBytes = hexToBytes(cerHex);
        if (cerHexBytes.length != 155) {
            return null;
        }

        //解析凭证
        signatureBean.setSignatureFianlEncoded(cerHex);
        //查询的凭证的有效性鉴别数据，长度为128字节
        byte signature1cipher_bytes[] = subBytes(cerHexBytes, 0, 128);
        try {
            byte[] decrypt128Bytes = RsaUtils.decryptNoPaddingPartsByKey(signature1cipher_bytes, publicKey);
            String signature1Plain = bytesToHex(decrypt128Bytes);
            // 解签名
            if (128 != decrypt128Bytes.length) {
                return null;
            }
            signatureBean.setSignature1Plain(signature1Plain);
            byte valiTime_bytes[] = subBytes(decrypt128Bytes, 29, 4); //有效期字节数组
            String valiTime_hex = bytesToHex(valiTime_bytes); //有效期的十六进制字符串
            // 有效期以16进制时间戳形式存储
            long validTime = Long.parseLong(valiTime_hex, 16);//传入16进制

            signatureBean.setValidTime(validTime);
            return signatureBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean verifyCert(byte KeyCerHexBytes[], RSAPublicKey publicKey) {
        // Bytes 0 to 136, which include the key index and modulus, are the signed data, and the
        // last 128 bytes are the signature. 137 + 128 = 265, the length the callers check.
        byte keyDataBytes[] = subBytes(KeyCerHexBytes, 0, 137);
        byte keySignBytes[] = subBytes(KeyCerHexBytes, 137, 128);
        try {
            // Raw RSA with the public key recovers the signed block. Only its last 20 bytes, the
            // size of a SHA-1 digest, are compared with SHA-1 of the data. A result shorter than
            // 20 bytes makes subBytes throw, and any exception yields false.
            byte[] keyDecryptBytes = RsaUtils.decryptNoPadding(keySignBytes, publicKey);
            // 解密结果末尾20字节为SHA1摘要
            byte keyDecryptSign[] = subBytes(keyDecryptBytes, keyDecryptBytes.length - 20, 20);
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            byte[] shaDataFinal = sha.digest(keyDataBytes);
            return Arrays.equals(keyDecryptSign, shaDataFinal);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The key loaders read the first KeyBean row and return "" when there is no row. Callers test
     * with TextUtils.isEmpty, which also accepts null from the getters.
     */
    private static String loadKeyN() {
        List<KeyBean> keyBeanList = DataSupport.findAll(KeyBean.class);
        String keyN = "";
        if (keyBeanList != null && keyBeanList.size() > 0) {
            KeyBean keyBean = keyBeanList.get(0);
            keyN = keyBean.getKeyN();
        }
        return keyN;
    }

    private static String loadKeyD() {
        List<KeyBean> keyBeanList = DataSupport.findAll(KeyBean.class);
        String keyD = "";
        if (keyBeanList != null && keyBeanList.size() > 0) {
            KeyBean keyBean = keyBeanList.get(0);
            keyD = keyBean.getKeyD();
        }
        return keyD;
    }

    private static String loadPrivateKeyStr() {
        List<KeyBean> keyBeanList = DataSupport.findAll(KeyBean.class);
        String privateKeyStr = "";
        if (keyBeanList != null && keyBeanList.size() > 0) {
            KeyBean keyBean = keyBeanList.get(0);
            privateKeyStr = keyBean.getPrivateKeyStr();
        }
        return privateKeyStr;
    }

    private String loadPublicKeyStr() {
        List<KeyBean> keyBeanList = DataSupport.findAll(KeyBean.class);
        String publicKeyStr = "";
        if (keyBeanList != null && keyBeanList.size() > 0) {
            KeyBean keyBean = keyBeanList.get(0);
            publicKeyStr = keyBean.getPublicKeyStr();
        }
        return publicKeyStr;
    }

    private static long readValidTime(SignatureBean signatureBean) {
        return signatureBean.getValidTime();
    }

    /**
     * success is the save result with code 0, or false with a code from 201 to 207 when parsing
     * stops.
     */
    public interface CertResultListener {
        void onCertParsed(boolean success, int code);
    }

    /**
     * onError receives -1 when no credential row is stored.
     */
    public interface ValidTimeListener {
        void onValidTime(long validTime);

        void onError(int code);
    }

    /**
     * publicN is the stored modulus hex, or "" when key generation returned null. success can be
     * false together with a modulus if the save failed.
     */
    public interface KeyResultListener {
        void onKeyGenerated(boolean success, String publicN);
    }

    /**
     * signedCode is the Base64 record with code -1, or "" with a code from 101 to 110.
     */
    public interface SignResultListener {
        void onResult(String signedCode, int code);
    }

    /**
     * Copies count bytes starting at begin. A range past the end of src, or a negative begin,
     * makes arraycopy throw an IndexOutOfBoundsException. A negative count throws
     * NegativeArraySizeException. Callers inside try blocks turn either into a failure result.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
