/*
 * Queries MediaStore for external videos with their path, duration and title, in the store's
 * default order. Each row that has a path becomes a LocalVideo.
 */
package com.telnovel.game.util.localvideo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from MediaStore.
 */
public class VideoProvider {

    private Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    /**
     * Every video MediaStore holds that has a file path, with its duration (ms) and title; null
     * when MediaStore cannot be read.
     */
    public List<LocalVideo> getList() {
        // With no selection every row is read, and only the three projected columns come back.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.TITLE},
                null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        // A null cursor means the provider could not be reached, and the method tells that case
        // apart from an empty list.
        if (cursor == null) {
            return null;
        }
        List<LocalVideo> list = new ArrayList<LocalVideo>();
        try {
            // getColumnIndexOrThrow throws when a column is missing; the finally block still
            // closes the cursor.
            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                // Rows without a file path are skipped, so the list can be shorter than the
                // cursor.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                list.add(new LocalVideo(path, cursor.getLong(durationIndex),
                        cursor.getString(titleIndex)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
