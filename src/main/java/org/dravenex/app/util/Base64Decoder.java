/*
 * Decodes Base64 text into bytes through one shared instance that holds no state. decode collects
 * the output of decodeTo in a byte buffer. decodeTo turns each group of four characters into a
 * 24-bit value via decodeSextet and writes up to three bytes of it.
 */
package org.dravenex.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 字符串到 {@code byte[]} 的解码器。
 */
public final class Base64Decoder {

    public static final Base64Decoder INSTANCE = new Base64Decoder();

    private Base64Decoder() {
    }

    /**
     * 将一个 Base64 字符转换为对应的 6 位数值，填充符 `=` 视为 0。
     */
    private int decodeSextet(char c) {
        if ('A' <= c && c <= 'Z') {
            return c - 'A';
        } else if ('a' <= c && c <= 'z') {
            return c - 'a' + 26;
        } else if ('0' <= c && c <= '9') {
            return c - '0' + 52;
        } else {
            switch (c) {
                case '/':
                    return 63;
                case '+':
                    return 62;
                case '=':
                    return 0;
                default:
                    // Any character outside A-Z, a-z, 0-9, '+', '/' and '=' throws here, and
                    // decode does not catch it, so it reaches the caller.
                    throw new RuntimeException("unexpected code: " + c);
            }
        }
    }

    private void decodeTo(String s, OutputStream out) throws IOException {
        final int len = s.length();
        int i = 0;
        // Whitespace is skipped only before a group, and the four characters of a group are read
        // from i to i+3. So a group's characters must be adjacent, and the text must end on a full
        // group of four.
        while (true) {
            // 跳过空白及控制字符
            while (i < len && s.charAt(i) <= ' ')
                i++;
            // 已经到结尾了
            if (i == len)
                break;
            // 将 4 个字符合并为一个 24 位数值
            int tripleVal = (this.decodeSextet(s.charAt(i)) << 18) +
                    (this.decodeSextet(s.charAt(i + 1)) << 12) +
                    (this.decodeSextet(s.charAt(i + 2)) << 6) +
                    (this.decodeSextet(s.charAt(i + 3)));
            // 依次写出 3 个字节，遇到填充符 `=` 时结束

            out.write((tripleVal >> 16) & 0xFF);

            // A '=' in the third place means one data byte. For "TQ==", T=19 and Q=16 give 19<<18
            // + 16<<12 = 5046272, whose top byte is 77. Decoding ends at the first padded group,
            // so any text after it is ignored.
            if (s.charAt(i + 2) == '=')
                break;
            out.write((tripleVal >> 8) & 0xFF);

            // A '=' only in the fourth place means two data bytes.
            if (s.charAt(i + 3) == '=')
                break;
            out.write(tripleVal & 0xFF);

            i += 4;
        }
    }

    /**
     * @return [s] 解 Base64 后的结果。
     */
    public byte[] decode(String s) {
        byte[] bytes;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            decodeTo(s, out);
            bytes = out.toByteArray();
        } catch (IOException e) {
            Logger.INSTANCE.warn(e.getMessage() != null ? e.getMessage() : "未知错误");
            // On IOException the message is logged and an empty array is returned rather than
            // partial output.
            bytes = new byte[0];
        }
        return bytes;
    }
}
