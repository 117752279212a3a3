/*
 * Describes one media source: an encrypted URL plus category, type, index and mode numbers, all
 * changeable through setters. The field keeps the encrypted form, which equals and hashCode
 * compare directly, while isIpAddress, matchesKnownUrl, isBlank and toString decrypt it through
 * AppUtils first.
 */
package org.dravenex.szmjtv.bean;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.dravenex.player.SecurityConstants;
import org.dravenex.app.util.AppUtils;

public final class MediaSource {

    private int type;
    private int index;
    private String url;
    private int category;
    private int mode;

    public void setIndex(int index) {
        this.index = index;
    }

    public MediaSource(int category, int type, String url, int index, int mode) {
        this.category = category;
        this.type = type;
        this.url = url;
        this.index = index;
        this.mode = mode;
    }

    /**
     * Builds a new instance purely from the arguments; none of this object's fields are carried
     * over.
     */
    public MediaSource copy(int category, int type, String url, int index, int mode) {
        return new MediaSource(category, type, url, index, mode);
    }

    /**
     * 是否是模式二
     * @return
     */
    public boolean isModeTwo() {
        return mode == 2;
    }

    /**
     * 是否是模式一
     * @return
     */
    public boolean isModeOne() {
        return mode == 1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 获取 category
     * @return
     */
    public int getCategory() {
        return category;
    }

    /**
     * 设置类别
     * @param category
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * 获取 index
     * @return
     */
    public int getIndex() {
        return index;
    }

    /**
     * 获取地址
     * @return
     */
    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /**
     * 地址是否是 IP 地址
     * @return
     */
    public boolean isIpAddress() {
        String address = AppUtils.INSTANCE.decryptData(url);
        Pattern ip = Pattern.compile("([0-9]+\\.){3}[0-9]+");
        return ip.matcher(address).matches();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 解密后的地址是否与已知地址之一相同（忽略大小写）
     * @return
     */
    public boolean matchesKnownUrl() {
        for (String value: SecurityConstants.INSTANCE.getSessionHash()) {
            // This URL and each entry from getSessionHash are decrypted before a case-insensitive
            // comparison; the first match returns true, and an empty collection gives false.
            if (AppUtils.INSTANCE.decryptData(this.url).equalsIgnoreCase(AppUtils.INSTANCE.decryptData(value))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof MediaSource) {
                MediaSource other = (MediaSource) o;
                if (category == other.category && type == other.type && Objects.equals(url, other.url)
                        && index == other.index && mode == other.mode) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: category 1, type 2, empty url (hash 0), index 3, mode 1 gives (31+2)*31 = 1023,
        // then (1023*31+3)*31+1 = 983197.
        int result = (category * 31 + type) * 31;
        return ((result + (url != null ? url.hashCode() : 0)) * 31 + index) * 31 + mode;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "category=%d, type=%d, index=%d, url=%s", category, type, index, AppUtils.INSTANCE.decryptData(url));
    }

    /**
     * 格式化 index
     * @return
     */
    public String formatIndex() {
        // Zero-pads to five characters, so 42 becomes 00042; longer values print in full.
        return String.format(Locale.getDefault(), "%05d", index);
    }

    public boolean isBlank() {
        // An empty stored URL returns true before any decryption; a null URL throws here.
        return this.url.isEmpty() || (AppUtils.INSTANCE.decryptData(this.url)).isEmpty();
    }

    public MediaSource() {
        // Every number defaults to zero and the URL to empty, which isBlank reports as blank.
        this(0,0, "", 0,0 );
    }
}
