/*
 * Reads and writes channel-selection rows through one writable database opened when the object is
 * built. Each row becomes a model by reading its columns by name, and models go back in through
 * their ContentValues form. The model's column constants therefore tie the query, insert and
 * update to the same table layout.
 */
package org.dravenex.szmjtv.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.io.CloseableKt;

import org.dravenex.player.MyApp;
import org.dravenex.app.util.Logger;

public final class ChannelSelectionDao {
    private final SQLiteDatabase database;

    public ChannelSelectionDao() {
        ChannelSelectionDBOpenHelper helper = new ChannelSelectionDBOpenHelper(MyApp.getAppContext());
        database = helper.getWritableDatabase();
    }

    public final List<ChannelSelectionModel> getChannelSelections() {
        Cursor cursor = database.rawQuery("SELECT * FROM " + ChannelSelectionModel.TABLE_NAME, null);
        List<ChannelSelectionModel> channelSelections = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The no-argument model starts with an empty channel, an empty resolution and
                    // false.
                    ChannelSelectionModel selectionModel = new ChannelSelectionModel();
                    String channel = cursor.getString(cursor.getColumnIndex(ChannelSelectionModel.CHANNEL));
                    selectionModel.setChannel(channel);
                    String resolution = cursor.getString(cursor.getColumnIndex(ChannelSelectionModel.RESOLUTION));
                    selectionModel.setResolution(resolution);
                    // The flag is stored as an integer, and only 1 maps to true, so a stored 0 or
                    // any other number reads as false.
                    int isLatestChannel = cursor.getInt(cursor.getColumnIndex(ChannelSelectionModel.IS_LATEST_CHANNEL));
                    selectionModel.setLatestChannel(isLatestChannel == 1);
                    channelSelections.add(selectionModel);
                }
            } catch (Throwable th) {
                // On failure the cursor is closed with the error attached and the error is
                // rethrown; on the normal path the cursor is closed once, after the loop.
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
        }
        return channelSelections;
    }

    public final boolean addChannel(ChannelSelectionModel model) {
        // A model with an empty channel or resolution is rejected before any database work and
        // yields false.
        if (!model.isValid()) return false;
        long rowId = database.insert(ChannelSelectionModel.TABLE_NAME, null, model.toContentValues());
        // insert reports -1 when the row could not be written, which turns into false here.
        boolean isAdded = rowId != -1L;
        Logger.INSTANCE.debug("XTR addChannel: " + isAdded);
        return isAdded;
    }

    public final boolean updateChannel(ChannelSelectionModel model) {
        // Rows are matched on the channel column alone, so every row with that channel name gets
        // the same resolution and flag.
        final int rowsAffected = database.update(
                ChannelSelectionModel.TABLE_NAME,
                model.toContentValues(),
                ChannelSelectionModel.CHANNEL + "=?",
                new String[]{model.getChannel()}
        );
        return rowsAffected != -1;
    }
}
