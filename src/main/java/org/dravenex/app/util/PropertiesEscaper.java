package org.dravenex.app.util;

/**
 * 按 {@code java.util.Properties} 的格式对字符串进行转义。
 * 字符的 Unicode 转义以小写 `u` 开头，十六进制数字为大写。
 */
public final class PropertiesEscaper {
    public final static PropertiesEscaper INSTANCE = new PropertiesEscaper();

    private PropertiesEscaper() {
    }

    private final static char[] HEX_DIGITS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                    'E', 'F'};

    private char hexDigit(int i) {
        // Masking with 0xF keeps the low four bits, so callers can pass the character shifted by
        // 12, 8, 4 or 0 and get one hex digit per nibble.
        return HEX_DIGITS[i & 0xF];
    }

    /**
     * 将一串字符进行转义。
     *
     * @param theString   准备转义的一串字符。
     * @param escapeSpace 是否对所有空格进行转义（首个字符为空格时总会转义）。
     * @return 转义后的一串字符。
     */
    public String escape(String theString, boolean escapeSpace) {
        int len = theString.length();
        // Twice the length is the starting capacity, since most escapes add one backslash. If
        // doubling overflows to a negative number, the capacity is capped at Integer.MAX_VALUE.
        int bufLen = len * 2;
        if (bufLen < 0) {
            bufLen = Integer.MAX_VALUE;
        }
        StringBuffer outBuffer = new StringBuffer(bufLen);

        for (int i = 0; i < len; i++) {
            char aChar = theString.charAt(i);
            // Handle common case first, selecting largest block that
            // avoids the specials below
            if ((aChar > 61) && (aChar < 127)) {
                if (aChar == '\\') {
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    continue;
                }
                outBuffer.append(aChar);
                continue;
            }
            switch (aChar) {
                case ' ':
                    // A leading space is always escaped so a reader keeps it instead of skipping
                    // it as leading whitespace. Later spaces are escaped only when escapeSpace is
                    // set.
                    if (i == 0 || escapeSpace)
                        outBuffer.append('\\');
                    outBuffer.append(' ');
                    break;
                case '\t':
                    outBuffer.append('\\');
                    outBuffer.append('t');
                    break;
                case '\n':
                    outBuffer.append('\\');
                    outBuffer.append('n');
                    break;
                case '\r':
                    outBuffer.append('\\');
                    outBuffer.append('r');
                    break;
                case '\f':
                    outBuffer.append('\\');
                    outBuffer.append('f');
                    break;
                case '=': // Fall through
                case ':': // Fall through
                case '#': // Fall through
                case '!':
                    outBuffer.append('\\');
                    outBuffer.append(aChar);
                    break;
                default:
                    if (((aChar < 0x0020) || (aChar > 0x007e))) {
                        outBuffer.append('\\');
                        outBuffer.append('u');
                        outBuffer.append(hexDigit(aChar >> 12));
                        outBuffer.append(hexDigit(aChar >> 8));
                        outBuffer.append(hexDigit(aChar >> 4));
                        outBuffer.append(hexDigit(aChar));
                    } else {
                        outBuffer.append(aChar);
                    }
            }
        }
        return outBuffer.toString();
    }
}
