/*
 * Exercises CertSignature's key generation, certificate import and signing against the local store
 * and the certificate service, and RsaUtils' chunked RSA helpers. Within each test the order
 * matters: signing is refused until a key exists, then until a certificate has been imported, and
 * the test finally checks the signature with the stored KeyBean modulus. Each asynchronous call
 * becomes a blocking value through a CompletableFuture that its listener completes, and each
 * synchronous refusal is read back as its CertException code.
 */
package com.garlavex.crypto;

import com.braledor.traffic.haikou.TestSupport;
import com.braledor.traffic.haikou.data.entity.CertEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.garlavex.bean.KeyBean;
import com.garlavex.exception.CertException;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CertSignatureTest {

    /**
     * 100 hex digits, 50 bytes; it reappears unchanged inside the opened signature block, and the
     * refusal checks drop two of its digits.
     */
    private static final String BODY = "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123";
    private static final String HEAD = "01";

    /** What a listener answered on the library's own thread. */
    private static <T> T await(Consumer<CompletableFuture<T>> call) throws Exception {
        CompletableFuture<T> answer = new CompletableFuture<>();
        call.accept(answer);
        // The wait is bounded, so a listener that never fires fails the test after 30 seconds
        // instead of hanging it.
        return answer.get(30, TimeUnit.SECONDS);
    }

    private static String refusal(Runnable call) {
        try {
            call.run();
            // Thrown inside the try but not caught there, because the catch only takes
            // CertException, so a call that returns normally fails the test.
            throw new AssertionError("not refused");
        } catch (CertException e) {
            return e.getCode();
        }
    }

    private static String signAsync(String body, String head) throws Exception {
        // The listener's first argument is the signed code and its second the status, so success
        // reads "-1:<code>" and a refusal such as "101:" carries an empty code.
        return await(f -> CertSignature.buildSignedCodeAsync(body, head, (code, result) -> f.complete(result + ":" + code)));
    }

    private static String importAsync(String cert) throws Exception {
        return await(f -> CertSignature.importCertAsync(cert, (ok, code) -> f.complete(ok + ":" + code)));
    }

    private static String json(CertEntity cert) {
        return new Gson().toJson(cert);
    }

    @Test
    public void keysAreMadeAndSigningRefusesWhatIsMissing() throws Exception {
        // The synchronous path rejects a 98-digit body and a 4-digit head alike with 103, and
        // valid input with no key yet with 101; the asynchronous path below numbers the same three
        // cases 101, 102 and 103.
        assertEquals("103", refusal(() -> CertSignature.buildSignedCode(BODY.substring(2), HEAD)));
        assertEquals("103", refusal(() -> CertSignature.buildSignedCode(BODY, "0102")));
        assertEquals("101", refusal(() -> CertSignature.buildSignedCode(BODY, HEAD)));
        assertEquals("101:", signAsync(BODY.substring(2), HEAD));
        assertEquals("102:", signAsync(BODY, "0102"));
        assertEquals("103:", signAsync(BODY, HEAD));

        String publicN = await(f -> CertSignature.generateKeysAsync((ok, n) -> f.complete(ok ? n : null)));
        // 192 hex digits is a 96-byte, 768-bit modulus.
        assertEquals(192, publicN.length());
        // The top byte must exceed 75 (0x4B), the first byte of the signed block checked in the
        // next test, so that block stays smaller than the modulus and survives raw RSA.
        assertTrue(Integer.parseInt(publicN.substring(0, 2), 16) > 75);
        List<KeyBean> keys = DataSupport.findAll(KeyBean.class);
        assertEquals(1, keys.size());
        assertEquals(publicN, keys.get(0).getKeyN());

        // With a key but no certificate the refusals become 102 and 105, and there is no valid
        // time: -1 synchronously and onError(-1) asynchronously.
        assertEquals("102", refusal(() -> CertSignature.buildSignedCode(BODY, HEAD)));
        assertEquals("105:", signAsync(BODY, HEAD));
        assertEquals(-1, CertSignature.loadValidTime());
        assertEquals(Integer.valueOf(-1), await(f -> CertSignature.loadValidTimeAsync(new CertSignature.ValidTimeListener() {
            @Override
            public void onValidTime(long validTime) {
                f.complete(0);
            }

            @Override
            public void onError(int code) {
                f.complete(code);
            }
        })));
    }

    @Test
    public void certificateFromTheServiceIsCheckedStoredAndSignsTheBody() throws Exception {
        TestSupport.loginAs("13800000061");
        String keyN = CertSignature.generateKeyN();
        // The key row may be written after generateKeyN returns, so the test polls for it.
        TestSupport.waitFor(() -> DataSupport.findAll(KeyBean.class).size() == 1);
        assertEquals(keyN, DataSupport.findAll(KeyBean.class).get(0).getKeyN());
        CertEntity cert = ApiClient.getService().applyCert(new JsonBody().put("keyN", keyN).toRequestBody())
                .blockingFirst().getData();
        String good = json(cert);
        String keyCer = cert.getKeyCer();
        String cer = cert.getCer();

        // Each broken import gets its own code and stores nothing, as loadValidTime still
        // answering -1 shows: 201 for text that is not JSON, 204 for keyCer one byte short, 206
        // for keyCer with one digit changed, 205 for cer one byte short.
        assertEquals("false:201", importAsync("not json"));
        cert.setKeyCer(keyCer.substring(2));
        assertEquals("false:204", importAsync(json(cert)));
        // Swaps the fifth hex digit between 0 and 1, so the length is kept and only the content is
        // wrong.
        cert.setKeyCer(keyCer.substring(0, 4) + (keyCer.charAt(4) == '0' ? '1' : '0') + keyCer.substring(5));
        assertEquals("false:206", importAsync(json(cert)));
        cert.setKeyCer(keyCer);
        cert.setCer(cer.substring(2));
        assertEquals("false:205", importAsync(json(cert)));
        assertFalse(CertSignature.importCert(json(cert)));
        assertEquals(-1, CertSignature.loadValidTime());

        // with no listener a good certificate is still stored, and a bad one is dropped
        CertSignature.importCertAsync("not json", null);
        CertSignature.importCertAsync(good, null);
        // A null listener gets no callback, so the test polls until the stored valid time equals
        // the certificate's curTime.
        TestSupport.waitFor(() -> CertSignature.loadValidTime() == cert.getCurTime());
        assertEquals("true:0", importAsync(good));
        assertEquals(cert.getCurTime(), CertSignature.loadValidTime());
        assertEquals(Long.valueOf(cert.getCurTime()), await(f -> CertSignature.loadValidTimeAsync(new CertSignature.ValidTimeListener() {
            @Override
            public void onValidTime(long validTime) {
                f.complete(validTime);
            }

            @Override
            public void onError(int code) {
                f.complete((long) code);
            }
        })));

        String code = CertSignature.buildSignedCode(BODY, HEAD);
        // The asynchronous variant reports status -1 and the very same string for the same body,
        // head and certificate.
        assertEquals("-1:" + code, signAsync(BODY, HEAD));
        // QR version, head, key index, key version, length 251, cer, then the user's signature
        byte[] raw = Base64.getDecoder().decode(code.substring(2));
        // The first 161 bytes are a 6-byte header and a 155-byte cer (1+1+1+1+2+155 = 161); the
        // key index is keyCer's ninth byte, and the length 0x00FB = 251 counts everything after
        // the header, 155 cer bytes plus the 96-byte signature.
        assertEquals(String.format("%02X%s%s%02X00FB%s", cert.getQRVersion(), HEAD, keyCer.substring(16, 18),
                cert.getKeyVersion(), cer).toUpperCase(), HexUtils.bytesToHex(Arrays.copyOf(raw, 161)));
        // Bytes 161 to 257 are the signature; raising them to 65537 modulo keyN undoes the
        // private-key operation with no padding removed.
        byte[] opened = new BigInteger(1, Arrays.copyOfRange(raw, 161, 257))
                .modPow(BigInteger.valueOf(65537), new BigInteger(keyN, 16)).toByteArray();
        byte[] sha = MessageDigest.getInstance("SHA1").digest(HexUtils.hexToBytes(cer + BODY));
        // The opened block is 1 + 24 + 50 + 20 + 1 = 96 bytes: 0x4B, 24 bytes of 0xBB, the body,
        // the SHA-1 of cer followed by body, and 0xBC. Its top byte has the high bit clear, so
        // toByteArray adds no sign byte.
        assertEquals("4B" + HexUtils.bytesToHex(new byte[24]).replace('0', 'B') + BODY + HexUtils.bytesToHex(sha) + "BC",
                HexUtils.bytesToHex(opened));
    }

    @Test
    public void chunkedEncryptionSplitsOnPartMarkersAndRoundTrips() throws Exception {
        KeyPair kp = RsaUtils.generateKeyPair(RsaUtils.KEY_SIZE);
        byte[] data = new byte[200];
        new Random(7).nextBytes(data);
        // 85 + 85 + 30 bytes: three 96-byte blocks joined by two #PART# markers
        byte[] enc = RsaUtils.encryptWithPublicKeyChunked(data, kp.getPublic().getEncoded());
        // PKCS#1 v1.5 padding takes 11 bytes of each 96-byte block, leaving 85 for data, so the
        // 200 bytes give 288 bytes of blocks plus two 6-byte markers, 300 in all.
        assertEquals(3 * 96 + 2 * 6, enc.length);
        // Each marker sits right after a block, at 96 and at 96 + 6 + 96 = 198.
        assertArrayEquals(RsaUtils.PART_DELIMITER, Arrays.copyOfRange(enc, 96, 102));
        assertArrayEquals(RsaUtils.PART_DELIMITER, Arrays.copyOfRange(enc, 198, 204));
        assertArrayEquals(data, RsaUtils.decryptWithPrivateKeyParts(enc, kp.getPrivate().getEncoded()));

        // keys built from a modulus given as its 96 bytes, the first with its high bit set
        BigInteger n = ((RSAPrivateKey) kp.getPrivate()).getModulus();
        // A 768-bit modulus with its top bit set gives 97 bytes from toByteArray, the first a zero
        // sign byte; dropping it leaves the bare 96 bytes, which the builders must read as a
        // positive number.
        byte[] unsigned = Arrays.copyOfRange(n.toByteArray(), 1, 97);
        assertEquals(n, RsaUtils.buildPublicKey(unsigned, HexUtils.hexToBytes("010001")).getModulus());
        assertEquals(n, RsaUtils.buildPrivateKey(unsigned, ((RSAPrivateKey) kp.getPrivate()).getPrivateExponent().toByteArray()).getModulus());

        // without padding each block comes back as a 96-byte number
        byte[] raw = RsaUtils.encryptNoPaddingChunked(data, (RSAPrivateKey) kp.getPrivate());
        assertEquals(3 * 96 + 2 * 6, raw.length);
        byte[] back = RsaUtils.decryptNoPaddingParts(raw, kp.getPublic().getEncoded());
        assertEquals(3 * 96, back.length);
        // Each decrypted block is a full 96-byte number with its chunk right-aligned: 85 bytes at
        // 11 to 96, the next at 96 + 11 = 107, and the 30-byte tail at 288 - 30 = 258.
        assertArrayEquals(Arrays.copyOfRange(data, 0, 85), Arrays.copyOfRange(back, 11, 96));
        assertArrayEquals(Arrays.copyOfRange(data, 85, 170), Arrays.copyOfRange(back, 107, 192));
        assertArrayEquals(Arrays.copyOfRange(data, 170, 200), Arrays.copyOfRange(back, 258, 288));
    }
}
