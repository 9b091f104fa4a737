/*
 * Checks QrEncoder by reading its output back with ZXing's QRCodeReader. signedCode builds random
 * payloads with the shape of a signed code, scan renders a ByteMatrix to pixels and decodes it,
 * and total sums QrMaskScorer's four penalty rules. Together they verify round-tripping, the
 * version size chosen, the error on oversized input, and that the automatic mask has the lowest
 * total.
 */
package com.braledor.traffic.haikou.kit;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Collections;
import java.util.Random;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class QrEncoderTest {

    /** A code shaped like CertSignature's: "BS" + Base64 of 257 bytes. */
    private static String signedCode(long seed) {
        // A fixed seed gives the same bytes on every run, so the version and mask are repeatable.
        // 257 bytes become 344 Base64 characters, and with the two-character prefix the code is
        // 346.
        byte[] raw = new byte[257];
        new Random(seed).nextBytes(raw);
        return "BS" + Base64.getEncoder().encodeToString(raw);
    }

    /** Reads the matrix as a scanner would: 4 pixels a module, a 4-module quiet zone. */
    private static String scan(ByteMatrix m) throws Exception {
        // Width plus 4 quiet modules per side, times 4 pixels: a 73-module code becomes (73 + 8) ×
        // 4 = 324 pixels square.
        int size = (m.getWidth() + 8) * 4;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Maps each pixel back to its module, shifted by the quiet zone; pixels outside
                // the matrix stay white.
                int mx = x / 4 - 4;
                int my = y / 4 - 4;
                boolean dark = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my) == 1;
                pixels[y * size + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // PURE_BARCODE tells the reader the image holds only an upright code with no background,
        // which matches this rendering.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private static int total(ByteMatrix m) {
        return QrMaskScorer.runPenalty(m) + QrMaskScorer.blockPenalty(m)
                + QrMaskScorer.finderPatternPenalty(m) + QrMaskScorer.balancePenalty(m);
    }

    @Test
    public void signedCodeDecodesToItselfInTheSmallestVersion() throws Exception {
        String code = signedCode(1);
        ByteMatrix m = QrEncoder.encode(code);
        assertEquals(code, scan(m));
        // 346 bytes: version 13-M holds 331, version 14-M (73 modules) holds 362
        assertEquals(346, code.length());
        assertEquals(73, m.getWidth());

        try {
            // A 3000-character string must raise IllegalArgumentException instead of producing a
            // matrix.
            QrEncoder.encode(new String(new char[3000]).replace('\0', 'A'));
            fail("too long for any version");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void takesTheMaskWithTheLowestTotalOfTheFourRules() throws Exception {
        String code = signedCode(1);
        ByteMatrix chosen = QrEncoder.encode(code);
        int chosenMask = -1;
        for (int mask = 0; mask < 8; mask++) {
            // Forces each of the eight masks at level M, so every one can be scanned and scored
            // against the automatic choice.
            ByteMatrix other = QrEncoder.encode(code, ErrorCorrectionLevel.M, mask);
            // every mask gives a readable code (format information names it)
            assertEquals(code, scan(other));
            // Finds which mask the automatic encode used by comparing the matrices as text,
            // keeping only the first match.
            if (chosenMask < 0 && other.toString().equals(chosen.toString())) {
                chosenMask = mask;
            }
            // lowest total; on a tie the first mask wins
            assertTrue("mask " + mask, chosenMask >= 0 ? total(chosen) <= total(other) : total(chosen) < total(other));
        }
        // For this seed the chosen mask is not mask 0, so the test cannot pass just because the
        // encoder takes the first mask.
        assertTrue(chosenMask > 0);
    }
}
