/*
 * Builds random strings of lowercase letters and digits from Kotlin's default random source,
 * through one shared instance. randomIdentifier always puts a letter first, while
 * randomAlphanumeric has no such rule.
 */
package org.dravenex.app.util;

import kotlin.random.Random;

/**
 * 生成随机字符串
 */
public final class RandomStringGenerator {
    public final static RandomStringGenerator INSTANCE = new RandomStringGenerator();

    private RandomStringGenerator() {
    }

    /**
     * 随机生成一个以小写字母开头、由小写字母和数字组成的字符串作为识别名。
     *
     * @param minimumLength 最少字数。
     * @return 符合要求的随机字符串。
     */
    public String randomIdentifier(int minimumLength) {
        // 随机确定长度
        int n = Random.Default.nextInt(3) + minimumLength;
        // n is minimumLength plus 0, 1 or 2, so minimumLength 5 gives 5 to 7 characters, the first
        // letter included. If n is 0 or less the loop does not run and one letter is still
        // returned.
        StringBuilder sb = new StringBuilder();
        // 第一个字符必须是小写字母
        sb.append((char) ('a' + Random.Default.nextInt(26)));
        // 其余字符是小写字母或数字
        for (int i = 0; i < n - 1; i++) {
            // Letter or digit is chosen with equal chance, then uniformly within the group, so any
            // one digit (1/20) is likelier than any one letter (1/52).
            if (Random.Default.nextInt(2) != 0)
                sb.append((char) ('a' + Random.Default.nextInt(26)));
            else
                sb.append((char) ('0' + Random.Default.nextInt(10)));
        }
        return sb.toString();
    }

    /**
     * 生成随机的小写字母+数字字符串。
     *
     * @param length 随机字符串长度。
     * @return 随机字符串。
     */
    public String randomAlphanumeric(int length) {
        StringBuilder sb = new StringBuilder();
        // A length of zero or less gives an empty string.
        for (int i = 0; i < length; i++) {
            if (Random.Default.nextInt(2) != 0)
                sb.append((char) ('a' + Random.Default.nextInt(26)));
            else
                sb.append((char) ('0' + Random.Default.nextInt(10)));
        }
        return sb.toString();
    }
}
