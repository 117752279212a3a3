/*
 * Holds the app's loaded content in process-wide static state reached through a single instance.
 * loadSzzdData takes one SzzdData, keeps it, copies its validity flag and splits its sources into
 * paired audio and video lists of positions and list items. The four lists are created once and
 * are only ever cleared and refilled, so a list handed out by a getter stays the same object and
 * shows later loads. clearAll empties the lists and drops the data, after which hasXtrData,
 * hasAudioData and hasVideoData all report false.
 */
package org.dravenex.player;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dravenex.szmjtv.bean.MediaListItem;
import org.dravenex.szmjtv.bean.MediaSource;
import org.dravenex.szmjtv.bean.NamedPosition;
import org.dravenex.szmjtv.bean.szzd.LoadState;
import org.dravenex.szmjtv.bean.szzd.SzzdData;

public final class AppDataStore {

    /**
     * Every field is static, so this instance and any other code that reaches the class share one
     * copy of the state.
     */
    public static final AppDataStore INSTANCE = new AppDataStore();

    private static MediaSource currentItem;

    /**
     * Fixed value with no setter; getSignature is its only reader.
     */
    private static String signature = "9682e4ff7d490bf8c8a4ec46b6cff5a205671a49";

    private static String label = "";

    private static SzzdData szzdData;

    /**
     * Volatile, so a thread calling isDataValid sees the latest value written by loadSzzdData or
     * clearAll; the lists and other fields have no such guarantee.
     */
    private static volatile boolean dataValid;

    private static final List<NamedPosition> audioItems = new ArrayList<>();

    private static final List<MediaListItem> audioBeans = new ArrayList<>();

    private static final List<NamedPosition> videoItems = new ArrayList<>();

    private static final List<MediaListItem> videoBeans = new ArrayList<>();

    private AppDataStore() {
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String str) {
        label = str;
    }

    public final void setLoadState(LoadState loadState) {
        // The state is accepted but not kept.
    }

    public final SzzdData getSzzdData() {
        return szzdData;
    }

    public final List<NamedPosition> getAudioItems() {
        return audioItems;
    }

    public final List<MediaListItem> getAudioBeans() {
        return audioBeans;
    }

    public final List<NamedPosition> getVideoItems() {
        return videoItems;
    }

    public final List<MediaListItem> getVideoBeans() {
        return videoBeans;
    }

    public final void loadSzzdData(SzzdData szzdData) {
        AppDataStore.szzdData = szzdData;
        // The argument must not be null: this call throws in that case, after the field above has
        // already been set to null and while the lists still hold the previous load.
        dataValid = szzdData.isDataValid();
        // Audio items are built from three sources: mhradio, soh and zxaudio. The pair's first part
        // becomes the items and its second part becomes the beans.
        Pair<List<NamedPosition>, List<MediaListItem>> buildAllItems = SzzdData.Companion.buildAllItems(szzdData.getMhradio(), szzdData.getSoh(), szzdData.getZxaudio());
        setAudioItems(buildAllItems.getFirst());
        setAudioBeans(buildAllItems.getSecond());
        // The video lists come only from the zxvideo source; for example, if it yields no entries,
        // both video lists end up empty and hasVideoData returns false.
        Pair<List<NamedPosition>, List<MediaListItem>> buildZxItems = SzzdData.Companion.buildZxItems(szzdData.getZxvideo());
        setVideoItems(buildZxItems.getFirst());
        setVideoBeans(buildZxItems.getSecond());
    }

    public final void setAudioItems(List<NamedPosition> namedPositions) {
        // Clearing and then copying keeps the list's identity. A null argument makes addAll throw
        // after the clear, which leaves the list empty.
        audioItems.clear();
        audioItems.addAll(namedPositions);
    }

    public final void setAudioBeans(List<MediaListItem> beans) {
        audioBeans.clear();
        audioBeans.addAll(beans);
    }

    public final void setVideoItems(List<NamedPosition> namedPositions) {
        videoItems.clear();
        videoItems.addAll(namedPositions);
    }

    public final void setVideoBeans(List<MediaListItem> beans) {
        videoBeans.clear();
        videoBeans.addAll(beans);
    }

    /**
     * currentItem is not reset here.
     */
    public final void clearAll() {
        // label, signature and the current item are left as they are.
        dataValid = false;
        audioBeans.clear();
        videoBeans.clear();
        audioItems.clear();
        videoItems.clear();
        szzdData = null;
    }

    public final boolean isDataValid() {
        return dataValid;
    }

    public final boolean hasXtrData() {
        SzzdData szzdData = AppDataStore.szzdData;
        if (szzdData == null) {
            return false;
        }
        Collection<?> xtr = szzdData.getXtr();
        // Returns false both when nothing is loaded and when xtr is null or empty.
        return !(xtr == null || xtr.isEmpty());
    }

    public final boolean hasAudioData() {
        // Both lists must be non-empty; with 3 items but 0 beans this returns false.
        return !audioItems.isEmpty() && !audioBeans.isEmpty();
    }

    public final boolean hasVideoData() {
        return !videoItems.isEmpty() && !videoBeans.isEmpty();
    }

    public final String getSignature() {
        return signature;
    }

    public final MediaSource getCurrentItem() {
        return currentItem;
    }

    public final void setCurrentItem(MediaSource mediaSource) {
        currentItem = mediaSource;
    }
}
