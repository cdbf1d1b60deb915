/*
 * Maps a CJK character to a pinyin syllable through lookup tables. getIndex takes the offset from
 * U+4E00 and reads a 9-bit index from one of three table pairs, each covering 7000 offsets.
 * getPinyin turns that index into a PINYINS entry.
 */
package app.pinyin;

public final class PinyinHelper {
    public static int getIndex(final char code) {
        final int utf8 = code - 0x04e00;
        if (utf8 >= 0 && utf8 < 7000) {
            return readFlag(PinyinCodes1.FLAGS, PinyinCodes1.VALUES, utf8);
        } else if (7000 <= utf8 && utf8 < 14000) {
            return readFlag(PinyinCodes2.FLAGS, PinyinCodes2.VALUES, utf8 - 7000);
        } else {
            return readFlag(PinyinCodes3.FLAGS, PinyinCodes3.VALUES, utf8 - 14000);
        }
    }

    public static boolean isHanzi(final char code) {
        // A char counts as hanzi if it lies in U+4E00..U+9FA5 with a nonzero index, or if it is
        // U+3007.
        return code >= 0x4e00 && code <= 0x9fa5 && getIndex(code) > 0 || '\u3007' == code;
    }

    public static String getPinyin(final char code) {
        if (isHanzi(code)) {
            if (code == '\u3007') {
                return "LING";
            } else {
                int index = getIndex(code);
                return PinyinTable.PINYINS[index];
            }
        } else {
            return String.valueOf(code);
        }
    }

    public static short readFlag(final byte[] flags, final byte[] vals, final int index) {
        final int page = index / 8;
        final int pos = index % 8;
        // The low 8 bits come from vals and the ninth from one bit of flags, with one flag byte
        // per 8 entries. For example, index 19 reads flags[2] with MASKS[3], and a set bit adds
        // 256.
        short v = (short) (vals[index] & 0xff);
        if ((flags[page] & PinyinTable.MASKS[pos]) != 0) {
            v |= 0x100;
        }
        return v;
    }
}
