/*
 * Converts a list of AudioItem entries into a one-element list holding a single ZxMediaItem.
 */
package org.dravenex.szmjtv.bean.szzd;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dravenex.player.MyApp;

public final class MediaItemFactory {

    /**
     * 制造媒体定义
     * @param mediaInfo
     * @param title
     * @param picName
     * @return
     */
    public static List<ZxMediaItem> buildMediaItems(List<AudioItem> mediaInfo,
                                                           String title,
                                                           String picName) {
        // A null input yields an empty list, while an empty input still yields one item with empty
        // URL and name lists.
        if (mediaInfo == null) {
            return CollectionsKt.emptyList();
        } else {
            List<String> mediaUrls = new ArrayList<>(mediaInfo.size());
            for (AudioItem audioItem : mediaInfo) {
                mediaUrls.add(audioItem.getUrl());
            }

            // One image URI built from the app package name and the drawable named by picName,
            // shared by the whole item.
            List<String> mediaImages = Collections.singletonList("android.resource://" + MyApp.getAppContext().getPackageName() + "/drawable/" + picName);

            List<String> mediaTitles = new ArrayList<>(mediaInfo.size());
            for (AudioItem audioItem : mediaInfo) {
                mediaTitles.add(audioItem.getName());
            }

            // URLs and names keep input order, so index i in one list pairs with index i in the
            // other; title fills both of the first two arguments.
            return Collections.singletonList(new ZxMediaItem(title, title, mediaUrls, mediaImages, mediaTitles, null));
        }
    }
}
