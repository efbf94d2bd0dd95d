package com.bridetra.coolreader.helper;

/**
 * Guesses the charset of a text file from its first bytes (BookPager passes 128, zero-padded
 * when the file is shorter). The result is an index into CharsetTable.NAMES.
 */
public class CharsetDetector {

    static final int UNKNOWN = 0;
    static final int UTF8 = 1;
    static final int GBK = 2;
    static final int UTF16LE = 3;
    static final int UTF16BE = 4;

    public CharsetDetector() {
    }

    public int detect(byte[] head) {
        int len = head.length;
        if (len >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF) {
            return UTF8;
        }
        if (len >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE) {
            return UTF16LE;
        }
        if (len >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF) {
            return UTF16BE;
        }
        // The trailing zeros are padding of a short file, not text.
        while (len > 0 && head[len - 1] == 0) {
            len--;
        }
        // UTF-8 and GBK text never holds 0x00 nor control bytes other than tab, CR and LF; UTF-16
        // text does (the high byte of ASCII, the low byte of U+3002 and of newlines).
        int signals = 0;
        boolean ascii = true;
        for (int i = 0; i < len; i++) {
            int b = head[i] & 0xff;
            if (b >= 0x80) {
                ascii = false;
            } else if (b < 0x20 && b != '\t' && b != '\r' && b != '\n') {
                signals++;
            }
        }
        if (signals > 0) {
            // Byte order: the side whose high bytes look like the high bytes of Chinese text.
            int little = 0;
            int big = 0;
            for (int i = 0; i < len && i + 1 < head.length; i += 2) {
                if (isHighByte(head[i + 1] & 0xff)) {
                    little++;
                }
                if (isHighByte(head[i] & 0xff)) {
                    big++;
                }
            }
            return little >= big ? UTF16LE : UTF16BE;
        }
        if (ascii) {
            return UNKNOWN;
        }
        return isUtf8(head, len) ? UTF8 : GBK;
    }

    /**
     * High bytes of ASCII, of general and CJK punctuation, of common ideographs and of full-width
     * forms.
     */
    private boolean isHighByte(int b) {
        return b == 0x00 || b == 0x20 || b == 0x30 || (b >= 0x4E && b <= 0x9F) || b == 0xFF;
    }

    /**
     * True when every multi-byte sequence is well formed. A sequence cut off by the end of the
     * window counts as valid.
     */
    private boolean isUtf8(byte[] head, int len) {
        int i = 0;
        while (i < len) {
            int b = head[i] & 0xff;
            int follow;
            if (b < 0x80) {
                follow = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                follow = 3;
            } else {
                return false;
            }
            for (int k = 1; k <= follow && i + k < len; k++) {
                if ((head[i + k] & 0xc0) != 0x80) {
                    return false;
                }
            }
            i += follow + 1;
        }
        return true;
    }
}
