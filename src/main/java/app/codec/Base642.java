/*
 * Implements standard Base64 with the 'A'..'Z', 'a'..'z', '0'..'9', '+', '/' alphabet and '='
 * padding, plus a two-layer string wrapper on top of it. The static block fills DECODE_TABLE and
 * ENCODE_TABLE once at class load, and the encode and decode methods read them. encodeToString
 * turns bytes into padded text, and decodeBytes reverses it, returning null for malformed input.
 * encodeString and decodeToString apply these two steps twice over UTF-8, and decodeToString also
 * deletes every JUNK_MARKER occurrence from the intermediate text between the two passes.
 */
package app.codec;

import java.io.UnsupportedEncodingException;

/**
 * 带干扰码的Base64编解码
 */
public final class Base642 {
    /**
     * Size of DECODE_TABLE. isBase64Char rejects any char at or above this value before indexing,
     * so non-ASCII input fails the check instead of running past the table.
     */
    public static final int MAX_ASCII = 128;
    public static final int BITS_64 = 64;
    public static final int BITS_PER_GROUP = 24;
    public static final int BITS_PER_BYTE = 8;
    public static final int BITS_16 = 16;
    public static final int BITS_PER_NIBBLE = 4;
    /**
     * Keeps bits 7 and up of a byte promoted to int. The result is non-zero exactly when the byte
     * is negative, because promotion sign-extends.
     */
    public static final int SIGN_BIT_MASK = 0xFFFFFF80;
    public static char PAD_CHAR = '=';
    /**
     * 加进干扰码
     */
    public static final String JUNK_MARKER = "56";
    public static final String EMPTY_MARKER = "";
    /**
     * Maps an ASCII char to its 6-bit value, or to -1 when the char is not in the alphabet. The
     * padding char also stays -1.
     */
    public static byte[] DECODE_TABLE = new byte[MAX_ASCII];
    public static char[] ENCODE_TABLE = new char[BITS_64];

    // 静态构造
    static {
        initializeDecodeTable();
        initializeEncodeTable();
    }

    /**
     * Marks every slot invalid first, then fills the 64 alphabet chars: 'A'..'Z' to 0..25,
     * 'a'..'z' to 26..51, '0'..'9' to 52..61, '+' to 62 and '/' to 63. For example, 'c' becomes 26
     * + 2 = 28.
     */
    private static void initializeDecodeTable() {
        for (int i = 0; i < MAX_ASCII; i++) {
            DECODE_TABLE[i] = -1;
        }

        final int startUpper = 'Z';
        final int endUppper = 'A';
        for (int i = startUpper; i >= endUppper; i--) {
            DECODE_TABLE[i] = (byte) (i - endUppper);
        }

        final int startLower = 'z';
        final int endLower = 'a';
        final int decodeLowerRangeStart = 26;
        for (int i = startLower; i >= endLower; i--) {
            DECODE_TABLE[i] = (byte) (decodeLowerRangeStart + (i - endLower));
        }

        final int startNumber = '9';
        final int endNumber = '0';
        final int decodeNumberRangStart = 52;
        for (int i = startNumber; i >= endNumber; i--) {
            DECODE_TABLE[i] = (byte) (decodeNumberRangStart + (i - endNumber));
        }
        final int digitPlusIndex = '+';
        final int digitSlashIndex = '/';
        DECODE_TABLE[digitPlusIndex] = 62;
        DECODE_TABLE[digitSlashIndex] = 63;
    }

    /**
     * Builds the inverse of DECODE_TABLE, so ENCODE_TABLE[28] is 'c', and decoding any char
     * written here yields the index it came from.
     */
    private static void initializeEncodeTable() {
        final int indexStart = 0;
        final int indexEnd = 25;
        final int encodeUpperRangeStart = 'A';
        for (int i = indexStart, j = encodeUpperRangeStart; i <= indexEnd; i++, j++) {
            ENCODE_TABLE[i] = (char) j;
        }

        final int indexLowerRangeStart = 26;
        final int indexLowerRangeEnd = 51;
        final int encodeLowerRangeStart = 'a';
        for (int i = indexLowerRangeStart, j = 0; i <= indexLowerRangeEnd; i++, j++) {
            ENCODE_TABLE[i] = (char) (encodeLowerRangeStart + j);
        }

        final int indexNumberRangeStart = 52;
        final int indexNumberRangeEnd = 61;
        final int encodeNumberRangeStart = '0';
        for (int i = indexNumberRangeStart, j = 0; i <= indexNumberRangeEnd; i++, j++) {
            ENCODE_TABLE[i] = (char) (encodeNumberRangeStart + j);
        }

        final int indexPlusSignIndex = 62;
        final int indexSlashSignIndex = 63;
        ENCODE_TABLE[indexPlusSignIndex] = '+';
        ENCODE_TABLE[indexSlashSignIndex] = '/';
    }


    /**
     * Four-char groups become three bytes, and only the final group may shrink to one or two
     * bytes. Null comes back for null input, a stripped length not divisible by four, a
     * non-alphabet char, padding outside the last group, or non-zero bits under padding. Example:
     * 'TWE=' gives T=19, W=22 and E=4, then 19<<2|22>>4 = 77 and (22&15)<<4|4>>2 = 97, which are
     * the bytes of "Ma".
     */
    public static byte[] decodeBytes(final String b64) {
        if (b64 == null) {
            return null;
        }
        char[] base64Data = b64.toCharArray();
        // Whitespace is compacted out of the copied char array, so only indexes below len are read
        // after this point.
        int len = stripWhitespace(base64Data);
        if (len % 4 != 0) {
            return null;
        }
        int numberQuadruple = (len / 4);
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        // initialize array of bytes
        byte[] decoded;
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte b4;
        char d1;
        char d2;
        char d3;
        char d4;
        int i = 0;
        // initialize write to byte array index
        int encodedIndex = 0;
        int dataIndex = 0;
        {
            // Sized for full groups. The padded branches below copy the first i*3 bytes into a
            // shorter array instead of trimming this one.
            decoded = new byte[(numberQuadruple) * 3];

            // Stops one group early so that the last group, the only place padding is allowed, is
            // handled on its own. After the loop, i is numberQuadruple - 1.
            for (; i < numberQuadruple - 1; i++) {
                if (!isBase64Char((d1 = base64Data[dataIndex++])) ||
                        !isBase64Char((d2 = base64Data[dataIndex++])) ||
                        !isBase64Char((d3 = base64Data[dataIndex++])) ||
                        !isBase64Char((d4 = base64Data[dataIndex++]))) {
                    return null;
                }
                b1 = DECODE_TABLE[d1];
                b2 = DECODE_TABLE[d2];
                b3 = DECODE_TABLE[d3];
                b4 = DECODE_TABLE[d4];
                // Table values are 0..63, so the shifts never see a sign bit. The first byte takes
                // six bits of b1 and the top two of b2. The second takes the low four of b2 and
                // the top four of b3. The third takes the low two of b3 and all of b4.
                decoded[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                decoded[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
                decoded[encodedIndex++] = (byte) (b3 << 6 | b4);
            }
        }
        if (!isBase64Char((d1 = base64Data[dataIndex++])) || !isBase64Char((d2 = base64Data[dataIndex++]))) {
            return null;
        }
        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];
        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {
            if (isPadChar(d3) && isPadChar(d4)) {
                // With two pad chars only twelve bits arrive and eight are data, so the low four
                // bits of b2 must be zero. 'TX==' is rejected (X=23), while 'TQ==' (Q=16) decodes
                // to the single byte 77.
                if ((b2 & 0xf) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decoded, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            }
            if (!isPadChar(d3) && isPadChar(d4)) {
                b3 = DECODE_TABLE[d3];
                // With one pad char eighteen bits arrive but only sixteen are data, so the low two
                // bits of b3 must be zero.
                if ((b3 & 0x3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decoded, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                return null;
            }
        }
        b3 = DECODE_TABLE[d3];
        b4 = DECODE_TABLE[d4];
        decoded[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
        decoded[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
        decoded[encodedIndex++] = (byte) (b4 | b3 << 6);

        return decoded;
    }

    /**
     * 解码后去掉干扰码，再解码一次
     */
    public static String decodeToString(String str) {
        try {
            // The outer layer is decoded and read as UTF-8, every JUNK_MARKER substring is
            // deleted, and the remainder is decoded as Base64 again. Null is returned when that
            // inner text is not valid Base64.
            str = new String(decodeBytes(str), "utf-8");
            str = str.replace(JUNK_MARKER, EMPTY_MARKER);
            str = str.replace(EMPTY_MARKER, EMPTY_MARKER);
            byte[] bytes = decodeBytes(str);
            if (bytes != null) {
                return new String(bytes, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    public static String encodeToString(final byte[] data) {
        if (data == null) {
            return null;
        }
        // Output is four chars for every started three-byte group. For 5 bytes: 40 bits, 40 % 24 =
        // 16 and 40 / 24 = 1, so 8 chars ending in one '='.
        int dataBits = data.length * BITS_PER_BYTE;
        if (dataBits == 0) {
            return EMPTY_MARKER;
        }
        int fewerThan24Bits = dataBits % BITS_PER_GROUP;
        int numberTriplets = dataBits / BITS_PER_GROUP;
        int totalChars = (fewerThan24Bits != 0)
                ? (4 * (numberTriplets + 1))
                : 4 * numberTriplets;
        char[] base64Data = new char[totalChars];
        int encodedIndex = 0;
        int dataIndex = 0;
        {
            for (int i = 0; i < numberTriplets; i++) {
                byte b1 = data[dataIndex++];
                byte b2 = data[dataIndex++];
                byte b3 = data[dataIndex++];
                byte l = (byte) (b2 & 0x0f);
                byte k = (byte) (b1 & 0x03);

                // Java's >> on a negative byte shifts sign bits in, so the shifted value is XORed
                // with the matching high-bit mask to clear them. For b1 = -1, -1 >> 2 is still -1,
                // and XOR with 0xc0 leaves 63, the index of '/'.
                byte val1 = ((b1 & SIGN_BIT_MASK) == 0)
                        ? (byte) (b1 >> 2)
                        : (byte) ((b1) >> 2 ^ ((byte) 0xc0));
                byte val2 = ((b2 & SIGN_BIT_MASK) == 0)
                        ? (byte) (b2 >> 4)
                        : (byte) ((b2) >> 4 ^ ((byte) 0xf0));
                byte val3 = ((b3 & SIGN_BIT_MASK) == 0)
                        ? (byte) (b3 >> 6)
                        : (byte) ((b3) >> 6 ^ ((byte) 0xfc));

                // Each triple yields four 6-bit indexes: the top six bits of b1; its low two bits
                // (k) joined to the top four of b2; the low four of b2 (l) joined to the top two
                // of b3; and the low six of b3.
                base64Data[encodedIndex++] = ENCODE_TABLE[val1];
                base64Data[encodedIndex++] = ENCODE_TABLE[(k << 4) | val2];
                base64Data[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
                base64Data[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
            }
        }
        // form integral number of 6-bit groups
        if (fewerThan24Bits == BITS_PER_BYTE) {
            // One leftover byte fills one full index plus the top two bits of a second index,
            // whose low bits stay zero, followed by two pad chars. 'M' (77) gives 19 and 16, so
            // the output is 'TQ=='.
            byte b1 = data[dataIndex];
            byte k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0)
                    ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ ((byte) 0xc0));
            base64Data[encodedIndex++] = ENCODE_TABLE[val1];
            base64Data[encodedIndex++] = ENCODE_TABLE[k << 4];
            base64Data[encodedIndex++] = PAD_CHAR;
            base64Data[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24Bits == BITS_16) {
            // Two leftover bytes give sixteen bits, which become three indexes and one pad char.
            // "Ma" gives 19, 22 and 4, so the output is 'TWE='.
            byte b1 = data[dataIndex];
            byte b2 = data[dataIndex + 1];
            byte l = (byte) (b2 & 0x0f);
            byte k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ ((byte) 0xc0));
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ ((byte) 0xf0));
            base64Data[encodedIndex++] = ENCODE_TABLE[val1];
            base64Data[encodedIndex++] = ENCODE_TABLE[(k << 4) | val2];
            base64Data[encodedIndex++] = ENCODE_TABLE[l << 2];
            base64Data[encodedIndex++] = PAD_CHAR;
        }
        return new String(base64Data);
    }

    /**
     * 对字符串做两次Base64编码
     */
    public static String encodeString(String a) {
        try {
            // Encodes the UTF-8 bytes, wraps the text with EMPTY_MARKER on both sides, then
            // encodes that text's UTF-8 bytes again. The argument must not be null because
            // getBytes is called on it.
            a = encodeToString(a.getBytes("utf-8"));
            a = EMPTY_MARKER + a + EMPTY_MARKER;
            return encodeToString(a.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    /**
     * 原地移除空白字符，返回剩余的有效长度
     */
    public static int stripWhitespace(final char[] data) {
        // Compacts in place: non-whitespace chars move left in their original order, slots from
        // the returned length onward keep stale chars, and null yields 0.
        if (data == null) {
            return 0;
        }
        final int size = data.length;
        int readIndex = 0;
        int writeIndex = 0;
        while (readIndex < size) {
            if (!isWhitespace(data[readIndex])) {
                data[writeIndex++] = data[readIndex];
            }
            readIndex++;
        }
        return writeIndex;
    }

    public static boolean isBase64Char(final char val) {
        // The range check runs first, so chars of 128 and above never index the table. '=' is not
        // in the table and returns false.
        return (val < MAX_ASCII) && (DECODE_TABLE[val] != -1);
    }

    public static boolean isPadChar(final char val) {
        return val == PAD_CHAR;
    }

    public static boolean isWhitespace(final char ch) {
        return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
    }
}
