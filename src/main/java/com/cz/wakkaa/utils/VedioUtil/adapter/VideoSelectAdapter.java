/*
 * Binds each VideoItemBean to a picker cell: the video file goes to the default Glide-backed
 * loader for its cover, and the millisecond length is turned into whole seconds for DateUtil.
 */
package com.cz.wakkaa.utils.VedioUtil.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.VedioUtil.bean.VideoItemBean;

import java.io.File;
import java.util.List;

import library.common.framework.image.ImageLoaderFactory;

/**
 * Grid cell of the video picker: the video's first frame and its length ("mm:ss").
 */
public class VideoSelectAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {

    public VideoSelectAdapter(int layoutResId, List<VideoItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemBean item) {
        ImageView cover = helper.getView(R.id.iv_video_cover);
        ImageLoaderFactory.createDefault().displayLocal(getContext(), cover, new File(item.getPath()));
        // Long division drops the remainder before the cast, so 95,500 ms gives 95 seconds and any
        // clip under 1,000 ms gives 0.
        helper.setText(R.id.tv_video_duration, DateUtil.convertSecondToMinute((int) (item.getDuration() / 1000)));
    }
}
