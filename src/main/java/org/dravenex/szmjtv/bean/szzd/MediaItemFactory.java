package org.dravenex.szmjtv.bean.szzd;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dravenex.player.MyApp;

/**
 * Packs a whole list of audio items into one ZxMediaItem.
 */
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
        // A null input gives an empty list, not a list holding an empty item.
        if (mediaInfo == null) {
            return CollectionsKt.emptyList();
        } else {
            // The item list is pre-sized from the input size.
            ArrayList mediaArrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(mediaInfo, 10));
            Iterator mediaIterator = mediaInfo.iterator();

            String mediaUrl;
            while (mediaIterator.hasNext()) {
                AudioItem bean = (AudioItem) mediaIterator.next();
                mediaUrl = bean.getUrl();
                mediaArrayList.add(mediaUrl);
            }

            // The one image is a drawable resource URI built from this app's package, so picName
            // must name a drawable in it.
            List mediaImageList = ((List) CollectionsKt.listOf("android.resource://" + MyApp.getAppContext().getPackageName() + "/drawable/" + picName));

            // The second pass is in the same order as the first, so url i and name i belong to the
            // same AudioItem.
            ArrayList mediaTitleArray = new ArrayList(CollectionsKt.collectionSizeOrDefault(mediaInfo, 10));
            Iterator mediaTitleIterator = mediaInfo.iterator();
            while (mediaTitleIterator.hasNext()) {
                AudioItem audioItem = (AudioItem) mediaTitleIterator.next();
                String name = audioItem.getName();
                mediaTitleArray.add(name);
            }

            // title is passed twice, and the last argument is null.
            return ((List) CollectionsKt.listOf((new ZxMediaItem(title, title, mediaArrayList, mediaImageList, mediaTitleArray, null))));
        }
    }
}
