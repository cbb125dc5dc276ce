package com.cz.wakkaa.utils.VedioUtil.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cz.wakkaa.utils.VedioUtil.bean.VideoItemBean;
import com.cz.wakkaa.utils.VedioUtil.inteface.AbstructProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos from the media store, newest first. Reads the store directly, so it runs on
 * a worker thread. No videos (or no media store answer) give an empty list; the list is a fresh
 * ArrayList the caller may change.
 */
public class VideoProvider implements AbstructProvider {

    private final Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<VideoItemBean> getList() {
        List<VideoItemBean> list = new ArrayList<>();
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.ALBUM
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
            while (cursor.moveToNext()) {
                list.add(new VideoItemBean(cursor.getString(pathIndex), cursor.getLong(durationIndex),
                        cursor.getString(albumIndex)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
