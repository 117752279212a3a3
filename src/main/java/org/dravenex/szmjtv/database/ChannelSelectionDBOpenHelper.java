/*
 * Creates the SQLite file for channel selections at schema version 1. onCreate builds one table
 * whose column names come from the model's constants, so the DAO's queries, inserts and updates
 * line up with it.
 */
package org.dravenex.szmjtv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ChannelSelectionDBOpenHelper extends SQLiteOpenHelper {

    public ChannelSelectionDBOpenHelper(Context context) {
        super(context, "szmjtv.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            String columns = String.format(
                    " (%s TEXT, %s TEXT, %s INTEGER);",
                    ChannelSelectionModel.CHANNEL,
                    ChannelSelectionModel.RESOLUTION,
                    ChannelSelectionModel.IS_LATEST_CHANNEL
            );
            db.execSQL("CREATE TABLE IF NOT EXISTS " + ChannelSelectionModel.TABLE_NAME + columns);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a step from version 1 to 2 empties the table; any other version pair leaves the
        // stored rows as they are.
        if (oldVersion == 1 && newVersion == 2 && db != null) {
            db.delete(ChannelSelectionModel.TABLE_NAME, null, null);
        }
    }
}
