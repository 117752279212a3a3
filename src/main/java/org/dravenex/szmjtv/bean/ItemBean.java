/*
 * Value type whose equality and hash both cover id, image URL and title, so it acts consistently
 * as a map key or set element; null strings equal null and hash as zero.
 */
package org.dravenex.szmjtv.bean;

import java.util.Objects;

public final class ItemBean {

    private int id;
    private String imgUrl;

    private String title;

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ItemBean) {
                ItemBean other = (ItemBean) o;
                if (this.id == other.id && Objects.equals(this.imgUrl, other.imgUrl) && Objects.equals(this.title, other.title)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Example: id 2 with both strings null gives 31*2 = 62, then 31*62 = 1922.
        int result = 31 * this.id + (this.imgUrl != null ? this.imgUrl.hashCode() : 0);
        return 31 * result + (this.title != null ? this.title.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ItemBean(id=" + this.id + ", imgUrl=" + this.imgUrl + ", title=" + this.title + ")";
    }
}
