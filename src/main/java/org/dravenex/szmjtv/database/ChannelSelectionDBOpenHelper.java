package org.dravenex.szmjtv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

public final class ChannelSelectionDBOpenHelper extends SQLiteOpenHelper {

    public ChannelSelectionDBOpenHelper(Context context) {
        // Version 1 means onUpgrade's 1-to-2 branch only runs once this number is raised to 2.
        super(context, "szmjtv.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            String format = String.format(
                    " (%s TEXT, %s TEXT, %s INTEGER);",
                    Arrays.copyOf(
                            new Object[]{"channel", "resolution", "is_latest_channel"},
                            3
                    )
            );
            // IF NOT EXISTS keeps a second call from failing on an existing table; columns match
            // the names in ChannelSelectionModel.
            db.execSQL("CREATE TABLE IF NOT EXISTS ChannelSelection" + format);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1-to-2 step is handled: rows are deleted but the table schema is kept as it
        // was.
        if (oldVersion == 1 && newVersion == 2 && db != null) {
            db.delete("ChannelSelection", null, null);
        }
    }
}
