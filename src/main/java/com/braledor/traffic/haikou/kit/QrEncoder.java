/*
 * Builds a QR symbol from a string in three stages. First the text becomes a bit stream sized for
 * the smallest version that fits. Next that stream is split into blocks with Reed-Solomon error
 * bytes and interleaved. Last, the bits are placed in a module matrix with the function patterns
 * and one of eight masks. The public encode tries all eight masks and keeps the matrix with the
 * lowest sum of the four QrMaskScorer penalties. Cells hold 1 for dark and 0 for light, and -1
 * marks cells not yet set while the matrix is being built.
 */
package com.braledor.traffic.haikou.kit;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitArray;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.nio.charset.StandardCharsets;

/**
 * 二维码编码：字节模式、最小版本，分块交织（ByteArrayPair），按 QrMaskScorer 的四条规则选掩模
 */
public class QrEncoder {

    /**
     * Width of the blank border on each side, counted in modules rather than pixels.
     */
    private static final int QUIET_ZONE = 4;

    private QrEncoder() {
    }

    public static ByteMatrix encode(String content) {
        return encode(content, ErrorCorrectionLevel.M);
    }

    public static ByteMatrix encode(String content, ErrorCorrectionLevel ecLevel) {
        ByteMatrix best = null;
        int bestPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            ByteMatrix matrix = encode(content, ecLevel, mask);
            int penalty = QrMaskScorer.runPenalty(matrix) + QrMaskScorer.blockPenalty(matrix)
                    + QrMaskScorer.finderPatternPenalty(matrix) + QrMaskScorer.balancePenalty(matrix);
            // Only a strictly lower penalty replaces the best, so on a tie the lower mask number
            // wins. Each candidate is a full encode, so this costs eight encodings.
            if (penalty < bestPenalty) {
                bestPenalty = penalty;
                best = matrix;
            }
        }
        return best;
    }

    /**
     * 以指定掩模编码
     */
    static ByteMatrix encode(String content, ErrorCorrectionLevel ecLevel, int mask) {
        // ISO-8859-1 gives one byte per char. Characters outside it, such as Chinese text, are
        // replaced and do not round-trip. The byte count is what picks the version.
        byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
        Version version = chooseVersion(bytes.length, ecLevel);
        return buildMatrix(interleave(dataBits(bytes, version, ecLevel), version, ecLevel), version, ecLevel, mask);
    }

    /**
     * 黑白模块图，四周留 4 个模块的空白
     */
    public static Bitmap toBitmap(ByteMatrix matrix, int moduleSize) {
        // Example: a version 1 matrix is 21 modules wide, so modules is 29, and with moduleSize 10
        // the bitmap is 290 by 290 pixels.
        int modules = matrix.getWidth() + 2 * QUIET_ZONE;
        int size = modules * moduleSize;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels map back to cells by integer division. Cells that fall before 0 or past
                // the matrix edge are in the quiet zone and drawn white.
                int mx = x / moduleSize - QUIET_ZONE;
                int my = y / moduleSize - QUIET_ZONE;
                boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight()
                        && matrix.get(mx, my) == 1;
                pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    private static int dataBytes(Version version, ErrorCorrectionLevel ecLevel) {
        // Data capacity in bytes is the version's total codewords minus all error-correction
        // codewords for the level.
        return version.getTotalCodewords() - version.getECBlocksForLevel(ecLevel).getTotalECCodewords();
    }

    private static Version chooseVersion(int length, ErrorCorrectionLevel ecLevel) {
        for (int n = 1; n <= 40; n++) {
            Version version = Version.getVersionForNumber(n);
            // Counts 4 mode bits, the version-dependent length field and 8 bits per byte. Example
            // at level M: 20 bytes need 4 + 8 + 160 = 172 bits. That exceeds version 1's 16 data
            // bytes (128 bits) but fits version 2's 28 data bytes (224 bits), so version 2 is
            // chosen.
            int bits = 4 + Mode.BYTE.getCharacterCountBits(version) + 8 * length;
            if (bits <= dataBytes(version, ecLevel) * 8) {
                return version;
            }
        }
        // No version up to 40 fits, so overlong content throws rather than being cut short.
        throw new IllegalArgumentException("content too long for a QR code: " + length + " bytes");
    }

    /** 模式、长度、数据、终止符与填充字节 */
    private static BitArray dataBits(byte[] bytes, Version version, ErrorCorrectionLevel ecLevel) {
        int capacity = dataBytes(version, ecLevel) * 8;
        BitArray bits = new BitArray();
        bits.appendBits(Mode.BYTE.getBits(), 4);
        bits.appendBits(bytes.length, Mode.BYTE.getCharacterCountBits(version));
        for (byte b : bytes) {
            bits.appendBits(b & 0xFF, 8);
        }
        // The terminator is up to four zero bits. It is shorter when the data already ends within
        // four bits of capacity.
        bits.appendBits(0, Math.min(4, capacity - bits.getSize()));
        // Zero bits up to the next byte boundary. The outer % 8 makes this 0 when the stream is
        // already aligned.
        bits.appendBits(0, (8 - bits.getSize() % 8) % 8);
        // Fills the remaining bytes with 0xEC and 0x11 in turn, starting with 0xEC, until the
        // stream is exactly capacity bits.
        for (int pad = 0; bits.getSize() < capacity; pad++) {
            bits.appendBits(pad % 2 == 0 ? 0xEC : 0x11, 8);
        }
        return bits;
    }

    /** 分块、计算纠错码，数据字节与纠错字节各自交织 */
    private static BitArray interleave(BitArray bits, Version version, ErrorCorrectionLevel ecLevel) {
        Version.ECBlocks ecBlocks = version.getECBlocksForLevel(ecLevel);
        int numBlocks = ecBlocks.getNumBlocks();
        int ecSize = ecBlocks.getECCodewordsPerBlock();
        int numData = dataBytes(version, ecLevel);
        // When the data bytes do not divide evenly, the first shortBlocks blocks get one byte
        // fewer. Example: 62 bytes in 4 blocks gives shortBlocks = 4 - 62 % 4 = 2, so the sizes
        // are 15, 15, 16, 16. When they divide evenly, all blocks are short and equal.
        int shortBlocks = numBlocks - numData % numBlocks;
        ReedSolomonEncoder rs = new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256);
        ByteArrayPair[] blocks = new ByteArrayPair[numBlocks];
        int offset = 0;
        for (int i = 0; i < numBlocks; i++) {
            int size = numData / numBlocks + (i < shortBlocks ? 0 : 1);
            byte[] data = new byte[size];
            // offset counts the bytes already taken, so each block reads the next size bytes of
            // the stream in order.
            bits.toBytes(offset * 8, data, 0, size);
            offset += size;
            int[] toEncode = new int[size + ecSize];
            for (int j = 0; j < size; j++) {
                toEncode[j] = data[j] & 0xFF;
            }
            // The encoder writes ecSize error values into the zeroed tail of toEncode; the next
            // lines copy them out.
            rs.encode(toEncode, ecSize);
            byte[] ecc = new byte[ecSize];
            for (int j = 0; j < ecSize; j++) {
                ecc[j] = (byte) toEncode[size + j];
            }
            blocks[i] = new ByteArrayPair(data, ecc);
        }
        BitArray result = new BitArray();
        // Runs one step past the short-block length so that the extra last byte of each long block
        // is emitted. On that step the length check skips the short blocks.
        for (int j = 0; j <= numData / numBlocks; j++) {
            for (ByteArrayPair block : blocks) {
                if (j < block.getDataBytes().length) {
                    result.appendBits(block.getDataBytes()[j] & 0xFF, 8);
                }
            }
        }
        // Every block has exactly ecSize error bytes, so these interleave without a length check.
        for (int j = 0; j < ecSize; j++) {
            for (ByteArrayPair block : blocks) {
                result.appendBits(block.getEccBytes()[j] & 0xFF, 8);
            }
        }
        return result;
    }

    private static ByteMatrix buildMatrix(BitArray codewords, Version version, ErrorCorrectionLevel ecLevel, int mask) {
        int dim = version.getDimensionForVersion();
        ByteMatrix m = new ByteMatrix(dim, dim);
        // -1 marks free cells. Later stages test for it to skip function patterns, so every
        // pattern must be drawn before the data pass.
        m.clear((byte) -1);
        // 定位图形及分隔符
        int[][] corners = {{0, 0}, {dim - 7, 0}, {0, dim - 7}};
        for (int[] c : corners) {
            for (int dy = -1; dy <= 7; dy++) {
                for (int dx = -1; dx <= 7; dx++) {
                    int x = c[0] + dx;
                    int y = c[1] + dy;
                    if (x < 0 || y < 0 || x >= dim || y >= dim) {
                        continue;
                    }
                    // ring is the distance from the pattern's centre cell at offset 3,3. Rings 0
                    // and 1 form the dark 3x3 core, 2 is light, 3 is the dark 7x7 border and 4 is
                    // the light separator. Cells outside the matrix are skipped, so separators
                    // appear only on the inner sides.
                    int ring = Math.max(Math.abs(dx - 3), Math.abs(dy - 3));
                    m.set(x, y, ring != 2 && ring != 4);
                }
            }
        }
        // A single dark module beside the bottom-left finder. It is set before the data pass,
        // which therefore skips it.
        m.set(8, dim - 8, 1);
        // 校正图形（与定位图形重叠处跳过）
        int[] centers = version.getAlignmentPatternCenters();
        for (int cy : centers) {
            for (int cx : centers) {
                // A centre that is already set lies inside a finder pattern or its separator, so
                // that alignment pattern is left out. This is why the finders are drawn first.
                if (m.get(cx, cy) != -1) {
                    continue;
                }
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        // Dark 5x5 border and dark centre, with the light ring at distance 1
                        // between them.
                        m.set(cx + dx, cy + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                    }
                }
            }
        }
        // 时序图形
        for (int i = 8; i < dim - 8; i++) {
            // Row 6 and column 6 alternate between the finder separators, dark on even indices.
            // Starting at 8 and stopping before dim - 8 leaves the finder areas untouched.
            m.set(i, 6, i % 2 == 0);
            m.set(6, i, i % 2 == 0);
        }
        // 格式信息：纠错等级与掩模，BCH(15,5)，再与 0x5412 异或；低位在前
        int format = bch((ecLevel.getBits() << 3) | mask, 0x537) ^ 0x5412;
        for (int i = 0; i < 15; i++) {
            boolean bit = (format >> i & 1) == 1;
            if (i < 8) {
                // Each bit is written twice. Bits 0 to 7 go down column 8 near the top-left,
                // skipping row 6, and along row 8 leftward from the right edge. Bits 8 to 14 go
                // leftward along row 8 near the top-left, skipping column 6, and down column 8 at
                // the bottom-left.
                m.set(8, i < 6 ? i : i + 1, bit);
                m.set(dim - 1 - i, 8, bit);
            } else {
                m.set(i < 9 ? 7 : 14 - i, 8, bit);
                m.set(8, dim - 15 + i, bit);
            }
        }
        // 版本信息（7 版及以上），BCH(18,6)
        if (version.getVersionNumber() >= 7) {
            // Six version bits plus a 12-bit remainder from the 13-bit polynomial give 18 bits.
            // They are placed as a 6-by-3 block above the bottom-left finder and mirrored as a
            // 3-by-6 block left of the top-right finder.
            int info = bch(version.getVersionNumber(), 0x1F25);
            for (int i = 0; i < 18; i++) {
                boolean bit = (info >> i & 1) == 1;
                m.set(i / 3, dim - 11 + i % 3, bit);
                m.set(dim - 11 + i % 3, i / 3, bit);
            }
        }
        // 数据：自右下角起两列一组之字形填入，跳过第 6 列，并按掩模翻转
        int bitIndex = 0;
        boolean up = true;
        // Walks pairs of columns from the right, going up and down in turn. When x reaches 6 it
        // steps to 5, so the timing column is never part of a pair. The last pair covers columns 1
        // and 0.
        for (int x = dim - 1; x > 0; x -= 2) {
            if (x == 6) {
                x--;
            }
            for (int k = 0; k < dim; k++) {
                int y = up ? dim - 1 - k : k;
                for (int xx = x; xx >= x - 1; xx--) {
                    // Cells already holding 0 or 1 belong to function patterns and are skipped
                    // without using a bit.
                    if (m.get(xx, y) != -1) {
                        continue;
                    }
                    // Once the codewords run out, the remaining free cells get a 0 bit before
                    // masking.
                    boolean bit = bitIndex < codewords.getSize() && codewords.get(bitIndex);
                    bitIndex++;
                    // The mask is applied only to data cells, as an XOR with the mask condition at
                    // that cell. The same mask number is written in the format bits.
                    m.set(xx, y, bit ^ QrMaskScorer.isMaskConditionMet(mask, xx, y));
                }
            }
            up = !up;
        }
        return m;
    }

    /** value 后接其对 poly 的 BCH 余数 */
    private static int bch(int value, int poly) {
        // polyBits is the polynomial's bit length. The value is shifted left by polyBits - 1, then
        // reduced by XORing the polynomial aligned under the top set bit until fewer than polyBits
        // bits remain. Example: 0x537 has 11 bits, so a 5-bit value gets a 10-bit remainder and a
        // 15-bit result.
        int polyBits = 32 - Integer.numberOfLeadingZeros(poly);
        int rem = value << (polyBits - 1);
        while (32 - Integer.numberOfLeadingZeros(rem) >= polyBits) {
            rem ^= poly << (32 - Integer.numberOfLeadingZeros(rem) - polyBits);
        }
        return (value << (polyBits - 1)) | rem;
    }
}
