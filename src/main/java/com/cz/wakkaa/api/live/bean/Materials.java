/*
 * List item for one material that reports its view type to the BaseQuickAdapter multi-type list
 * through getItemType. The type comes from which content field is filled, not from a stored type,
 * and selected is a local flag that the server data does not set.
 */
package com.cz.wakkaa.api.live.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Materials implements MultiItemEntity {

    public static final int MATERIALS_TYPE_TEXT = 1;
    public static final int MATERIALS_TYPE_IMG = 2;
    public static final int MATERIALS_TYPE_VIDEO = 3;

    public int id;
    public String title;
    public int priority;
    public String text;
    public MaterialsType img;
    public MaterialsType video;

    public boolean selected;

    /**
     * Checks text first, then img, then video. For example, text "" with a non-null img gives
     * MATERIALS_TYPE_IMG (2), and text "hi" gives 1 even when img is set. When all three are empty
     * or null, the method falls back to MATERIALS_TYPE_TEXT (1), so it never returns any value
     * outside 1 to 3.
     */
    @Override
    public int getItemType() {
        if (!TextUtils.isEmpty(text)) {
            return MATERIALS_TYPE_TEXT;
        }

        if (img != null) {
            return MATERIALS_TYPE_IMG;
        }

        if (video != null) {
            return MATERIALS_TYPE_VIDEO;
        }

        return MATERIALS_TYPE_TEXT;
    }


    /**
     * Shared shape for image and video content: url, poster and an int size.
     */
    public static class MaterialsType {
        public String url;
        public String poster;
        public int size;
    }
}
