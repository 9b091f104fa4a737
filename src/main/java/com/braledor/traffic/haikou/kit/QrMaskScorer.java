/*
 * Scores a QR module matrix with four penalty rules used when picking a data mask, and tests
 * whether a cell falls under a given mask pattern. Each rule reads ZXing's ByteMatrix array as
 * [row][col], with 1 meaning a dark module. Lower scores mean fewer long runs, blocks and
 * finder-like patterns, and a dark-light balance closer to even. Cells must hold 0 or 1 for the
 * pattern checks to match.
 */
package com.braledor.traffic.haikou.kit;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * 掩模选取算法
 */
public class QrMaskScorer {

    private QrMaskScorer() {
    }

    /**
     * 评分规则1
     *
     * @param matrix content矩阵
     * @return 分值
     */
    static int runPenalty(ByteMatrix matrix) {
        return runPenaltyAlong(matrix, true) + runPenaltyAlong(matrix, false);
    }

    /**
     * 评分规则2
     *
     * @param matrix content矩阵
     * @return 分值
     */
    static int blockPenalty(ByteMatrix matrix) {
        byte[][] byteArr = matrix.getArray();
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int count = 0;
        // Loops stop one short of each edge because each cell is compared with its right, lower
        // and lower-right neighbours.
        for (int row = 0; row < h - 1; row++) {
            for (int col = 0; col < w - 1; col++) {
                byte aByte = byteArr[row][col];
                if (aByte == byteArr[row][col + 1] && aByte == byteArr[row + 1][col] && aByte == byteArr[row + 1][col + 1]) {
                    count++;
                }
            }
        }
        // Overlapping 2x2 squares each count: a 3x3 area of one colour holds four squares and
        // scores 12.
        return 3 * count;
    }

    /**
     * 评分规则3
     *
     * @param matrix content矩阵
     * @return 分值
     */
    static int finderPatternPenalty(ByteMatrix matrix) {
        byte[][] byteArr = matrix.getArray();
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int count = 0;

        for (int row = 0; row < h; ++row) {

            for (int col = 0; col < w; ++col) {

                byte[] rowData = byteArr[row];

                // Matches dark-light-dark-dark-dark-light-dark starting at col, with four light
                // cells either just before or just after it; col + 6 < w keeps the reads in range.
                if (col + 6 < w && rowData[col] == 1 && rowData[col + 1] == 0 && rowData[col + 2] == 1 && rowData[col + 3] == 1 && rowData[col + 4] == 1 && rowData[col + 5] == 0 && rowData[col + 6] == 1 && (isRowRangeClear(rowData, col - 4, col) || isRowRangeClear(rowData, col + 7, col + 11))) {
                    ++count;
                }

                // Same test down the column; horizontal and vertical matches are counted
                // separately, 40 each.
                if (row + 6 < h && byteArr[row][col] == 1 && byteArr[row + 1][col] == 0 && byteArr[row + 2][col] == 1 && byteArr[row + 3][col] == 1 && byteArr[row + 4][col] == 1 && byteArr[row + 5][col] == 0 && byteArr[row + 6][col] == 1 && (isColumnRangeClear(byteArr, col, row - 4, row) || isColumnRangeClear(byteArr, col, row + 7, row + 11))) {
                    ++count;
                }
            }
        }
        return count * 40;
    }


    /**
     * Cells outside the row are skipped, so a range that runs past the edge counts as clear.
     */
    private static boolean isRowRangeClear(byte[] rowData, int fromIndex, int toIndex) {
        for (int col = fromIndex; col < toIndex; ++col) {
            if (col >= 0 && col < rowData.length && rowData[col] == 1)
                return false;
        }
        return true;
    }

    private static boolean isColumnRangeClear(byte[][] matrixData, int col, int fromRow, int toRow) {
        for (int row = fromRow; row < toRow; ++row) {
            if (row >= 0 && row < matrixData.length && matrixData[row][col] == 1)
                return false;
        }
        return true;
    }

    /**
     * 评分规则4
     *
     * @param matrix content矩阵
     * @return 分值
     */
    static int balancePenalty(ByteMatrix matrix) {
        byte[][] byteArr = matrix.getArray();
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int total = 0;
        for (int rowIndex = 0; rowIndex < h; rowIndex++) {
            byte[] currRow = byteArr[rowIndex];
            for (int colIndex = 0; colIndex < w; colIndex++) {
                if (currRow[colIndex] == 1)
                    total++;
            }
        }

        int cellCount = matrix.getHeight() * matrix.getWidth();
        int sum = total * 2;

        // Integer division counts whole 5% steps away from an even split: 441 cells with 260 dark
        // give 79 * 10 / 441 = 1, so the score is 10.
        total = Math.abs(sum - cellCount) * 10 / cellCount;
        return total * 10;
    }

    /**
     * 判断(x, y)处是否满足指定掩模图形的条件
     */
    static boolean isMaskConditionMet(int maskPattern, int x, int y) {
        int intermediate;
        switch (maskPattern) {
            case 0:
                // + binds tighter than &, so this is (y + x) & 1; patterns 4, 6 and 7 rely on the
                // same precedence.
                intermediate = y + x & 1;
                break;
            case 1:
                intermediate = y & 1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = (y / 2 + x / 3 & 1);
                break;
            case 5:
                int temp = y * x;
                // For non-negative coordinates this is zero only when the product is both even and
                // divisible by 3.
                intermediate = (temp & 1) + temp % 3;
                break;
            case 6:
                temp = y * x;
                intermediate = ((temp & 1) + temp % 3 & 1);
                break;
            case 7:
                intermediate = ((y * x % 3 + (x + y & 1)) & 1);
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        // Example: pattern 0 at x = 1, y = 2 gives 3 & 1 = 1, so that cell is not masked.
        return intermediate == 0;
    }


    /**
     * Each line is scanned; a run of five or more equal cells adds 3 plus 1 per cell beyond five,
     * so a run of 7 adds 5.
     */
    private static int runPenaltyAlong(ByteMatrix matrix, boolean isRow) {
        int depth = isRow ? matrix.getHeight() : matrix.getWidth();
        int width = isRow ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();
        int total = 0;
        for (int d = 0; d < depth; d++) {
            //暂时记录当前状态
            byte currentState = -1;
            int runLength = 0;
            for (int w = 0; w < width; w++) {
                byte currBit = isRow ? array[d][w] : array[w][d];
                // The initial -1 never equals a cell, so the first cell starts a run and the check
                // below sees runLength 0.
                if (currBit != currentState)
                    currentState = currBit;
                else {
                    runLength++;
                    continue;
                }

                if (runLength >= 5)
                    total += 3 + (runLength - 5);

                runLength = 1;
            }
            // A run that reaches the end of the line is scored here, since no colour change
            // follows it.
            if (runLength >= 5)
                total += 3 + (runLength - 5);
        }

        return total;
    }
}
