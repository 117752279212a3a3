/*
 * Immutable row model for a media list: every field is final and set once by the constructor, with
 * getters for all but the view holder type. Equality and hashing cover all seven fields, so two
 * rows built from the same values compare equal and hash alike.
 */
package org.dravenex.szmjtv.bean;

import java.util.Objects;

import org.dravenex.szmjtv.adapter.ViewHolderType;

public final class MediaListItem {
    private final ViewHolderType type;
    private final String keyWord;
    private final String title;
    private final String subTitle;
    private final String url;
    private final String image;
    private final boolean showCategory;

    /**
     * Stores the arguments as given with no null checks, so any field, including type, may be
     * null.
     */
    public MediaListItem(ViewHolderType type,
                         String keyWord,
                         String title,
                         String subTitle,
                         String url,
                         String image,
                         boolean showCategory) {
        this.type = type;
        this.keyWord = keyWord;
        this.title = title;
        this.subTitle = subTitle;
        this.url = url;
        this.image = image;
        this.showCategory = showCategory;
    }


    public String getImage() {
        return image;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public boolean getShowCategory() {
        return showCategory;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once; otherwise every field must match, with strings
        // and type compared null-safely.
        if (this != o) {
            if (o instanceof MediaListItem) {
                MediaListItem other = (MediaListItem) o;
                // type is compared through Objects.equals, so a null type on both sides counts as equal.
                if (Objects.equals(type, other.type) && Objects.equals(keyWord, other.keyWord)
                        && Objects.equals(title, other.title) && Objects.equals(subTitle, other.subTitle)
                        && Objects.equals(url, other.url) && Objects.equals(image, other.image)
                        && showCategory == other.showCategory) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field's hash is added and the running total multiplied by 31, nulls counting as
        // zero; if every object field is null the total stays 0, so the result is 1 when
        // showCategory is true and 0 when false.
        int result = (type != null ? type.hashCode() : 0) * 31;
        result = (result + (keyWord != null ? keyWord.hashCode() : 0)) * 31;
        result = (result + (title != null ? title.hashCode() : 0)) * 31;
        result = (result + (subTitle != null ? subTitle.hashCode() : 0)) * 31;
        result = (result + (url != null ? url.hashCode() : 0)) * 31;
        result = (result + (image != null ? image.hashCode() : 0)) * 31;
        return result + (showCategory ? 1 : 0);
    }

    @Override
    public String toString() {
        // Calls name() on type, so printing a row built with a null type throws
        // NullPointerException.
        return "BeanMediaListItem: type = " + type.name() + ", keyword = " + keyWord +
                ", title = " + title + ", subTitle = " + subTitle +
                ", url = " + url + ", image = " + image + ", showCategory = " + showCategory;
    }
}
