/*
 * Names two view holder kinds: category rows and common rows.
 */
package org.dravenex.szmjtv.adapter;

public enum ViewHolderType {

    VIEW_HOLDER_TYPE_CATEGORY,

    VIEW_HOLDER_TYPE_COMMON
}
