/*
 * Holds an integer category code with an optional label; the one-argument constructor leaves the
 * label null, so getLabel can return null.
 */
package org.dravenex.szmjtv.bean;

public final class CategoryInfo {
    private int code;
    private String label;

    public CategoryInfo(int code) {
        this.code = code;
    }

    /**
     * 获取 Label
     * @return
     */
    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    public CategoryInfo(int code, String name, String label) {
        this.code = code;
        this.label = label;
    }
}
