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
        // Opening a writable database here runs onCreate on first use, so every DAO method can
        // assume the table exists.
        SQLiteDatabase db = helper.getWritableDatabase();
        database = db;
    }

    public final List<ChannelSelectionModel> getChannelSelections() {
        Cursor c = database.rawQuery("SELECT * FROM ChannelSelection", null);
        List<ChannelSelectionModel> channelSelections = new ArrayList<>();
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Mask 7 sets all three arguments to defaults: empty channel, empty
                    // resolution, false.
                    ChannelSelectionModel selectionModel = new ChannelSelectionModel(null, null, false, 7, null);
                    String channel = c.getString(c.getColumnIndex(ChannelSelectionModel.CHANNEL));
                    selectionModel.setChannel(channel);
                    String resolution = c.getString(c.getColumnIndex(ChannelSelectionModel.RESOLUTION));
                    selectionModel.setResolution(resolution);
                    // The column is stored as 1 or 0 by toContentValues, so only exactly 1 reads
                    // back as true.
                    int isLatestChannel = c.getInt(c.getColumnIndex(ChannelSelectionModel.IS_LATEST_CHANNEL));
                    selectionModel.setLatestChannel(isLatestChannel == 1);
                    channelSelections.add(selectionModel);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(c, th);
                    throw th2;
                }
            }
            // Reached only when the loop finishes, so the cursor is closed exactly once on both
            // paths.
            CloseableKt.closeFinally(c, null);
        }
        return channelSelections;
    }

    public final boolean addChannel(ChannelSelectionModel model) {
        // Rows with an empty channel or resolution are never inserted; the method returns false
        // instead.
        if (!model.isValid()) return false;
        long rowId = database.insert(ChannelSelectionModel.TABLE_NAME, null, model.toContentValues());
        // SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
        boolean isAdded = rowId != -1L;
        Logger.INSTANCE.debug("XTR addChannel: " + isAdded);
        return isAdded;
    }

    public final boolean updateChannel(ChannelSelectionModel model) {
        // Every row whose channel equals the model's channel is rewritten, so duplicate channels
        // all change together.
        final int rowsAffected = database.update(
                ChannelSelectionModel.TABLE_NAME,
                model.toContentValues(),
                ChannelSelectionModel.CHANNEL + "=?",
                new String[]{model.getChannel()}
        );
        // update returns a row count, so zero matching rows still reports true here.
        return rowsAffected != -1;
    }
}
