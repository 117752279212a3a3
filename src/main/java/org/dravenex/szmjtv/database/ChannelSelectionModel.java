/*
 * Holds one stored channel choice: a channel name, a resolution, and a flag marking the latest
 * choice. The string constants name the table and its columns and are shared with the helper and
 * the DAO. toContentValues maps the fields onto those same columns for inserts and updates.
 * Equality and hashing cover all three fields.
 */
package org.dravenex.szmjtv.database;

import android.content.ContentValues;

import java.util.Objects;

public final class ChannelSelectionModel {

    public static final String TABLE_NAME = "ChannelSelection";
    public static final String CHANNEL = "channel";
    public static final String RESOLUTION = "resolution";
    public static final String IS_LATEST_CHANNEL = "is_latest_channel";

    private String channel;

    private String resolution;

    private boolean isLatestChannel;

    public ChannelSelectionModel() {
        // Empty strings rather than null let isValid run on a fresh model, where it reports false
        // until both strings are set.
        this("", "", false);
    }

    public ChannelSelectionModel(String channel, String resolution, boolean isLatestChannel) {
        this.channel = channel;
        this.resolution = resolution;
        this.isLatestChannel = isLatestChannel;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ChannelSelectionModel) {
                ChannelSelectionModel otherModel = (ChannelSelectionModel) other;
                // Nulls compare equal to each other through Objects.equals, so two default-less models
                // with null fields are equal.
                return Objects.equals(this.channel, otherModel.channel) && Objects.equals(this.resolution, otherModel.resolution) && this.isLatestChannel == otherModel.isLatestChannel;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The three fields are combined with the multiplier 31; for example, a null channel and
        // resolution with the flag true give (0*31+0)*31+1 = 1.
        int result = (this.channel != null ? this.channel.hashCode():0)*31;
        result += (this.resolution != null ? this.resolution.hashCode():0);
        result *= 31;
        result += this.isLatestChannel?1:0;
        return result;
    }

    @Override
    public String toString() {
        return "ChannelSelectionModel(channel=" + this.channel + ", resolution=" + this.resolution + ", isLatestChannel=" + this.isLatestChannel + ")";
    }

    /**
     * Every field must be passed in, and nothing is taken from this instance.
     */
    public final ChannelSelectionModel copy(String channel,String resolution,boolean isLatestChannel) {
        return new ChannelSelectionModel(channel, resolution, isLatestChannel);
    }

    public final String getChannel() {
        return this.channel;
    }

    public final String getResolution() {
        return this.resolution;
    }

    public final boolean isLatestChannel() {
        return this.isLatestChannel;
    }

    public final boolean isValid() {
        // A null channel or resolution makes this throw NullPointerException instead of returning
        // false.
        return this.channel.length() > 0 && this.resolution.length() > 0;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setLatestChannel(boolean isLatestChannel) {
        this.isLatestChannel = isLatestChannel;
    }

    public final void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CHANNEL, this.channel);
        contentValues.put(RESOLUTION, this.resolution);
        // The boolean is written as 1 or 0, the same encoding the DAO reads back.
        contentValues.put(IS_LATEST_CHANNEL, this.isLatestChannel ? 1 : 0);
        return contentValues;
    }
}
