/*
 * Lists course materials in three layouts chosen by item type: 1 text, 2 image and 3 video poster,
 * each with a selection icon. A full bind sets the icon, the title and the content. A bind that
 * carries payloads runs the library's handling and then refreshes only the selection icon, so a
 * selection change sent as a payload update does not reload images.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Materials;

import java.util.List;

import library.common.framework.image.ImageLoaderFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 资料适配器
 * <p>
 * 描述：资料适配器
 */

public class MaterialsAdapter extends BaseMultiItemQuickAdapter<Materials, BaseViewHolder> implements LoadMoreModule {

    /**
     * These numbers must match the item type each Materials reports, and the switch in convert
     * uses the same 1, 2 and 3.
     */
    public MaterialsAdapter() {
        addItemType(1, R.layout.item_materials_text);
        addItemType(2, R.layout.item_materials_img);
        addItemType(3, R.layout.item_materials_video);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Materials item, @NotNull List<?> payloads) {
        super.convert(helper, item, payloads);
        // A partial update redraws only the selection icon and leaves the title and image as they
        // were last bound.
        if (!payloads.isEmpty()) {
            helper.setImageResource(R.id.materials_selected, item.selected ? R.mipmap.ic_selected : R.mipmap.ic_unselected);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Materials item) {
        helper.setImageResource(R.id.materials_selected, item.selected ? R.mipmap.ic_selected : R.mipmap.ic_unselected);
        // The missing title is replaced on the item itself, so later binds and any other reader of
        // the item see "暂无标题".
        if (TextUtils.isEmpty(item.title)) {
            item.title = "暂无标题";
        }
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.materials_title, item.title);
                helper.setText(R.id.materials_text, item.text);
                break;
            case 2:
                // Image titles drop ".jpg" wherever it occurs, so "cover.jpg" shows as "cover".
                helper.setText(R.id.materials_title, item.title.replace(".jpg", ""));
                ImageView materials_img = helper.getView(R.id.materials_img);
                // Type 2 items need a non-null img, and type 3 items below need a non-null video,
                // or these field reads throw.
                ImageLoaderFactory.createDefault().display(getContext(), materials_img, item.img.url, R.mipmap.default_bg, R.mipmap.default_bg);
                break;
            case 3:
                helper.setText(R.id.materials_title, item.title);
                ImageView img = helper.getView(R.id.materials_img);
                ImageLoaderFactory.createDefault().display(getContext(), img, item.video.poster, R.mipmap.default_bg, R.mipmap.default_bg);
                break;
        }
    }
}
