/*
 * Runs the materials picker inside a MaterialsDialog: three pager pages list text, image and video
 * materials for the dialog's live id, and each page reports a pick back through
 * onMaterialsSelected. The latest pick, from any tab, is kept in one field and read by the send
 * button, which hands it to the dialog. Cancel closes the dialog; sending does not close it here.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Materials;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.FixedFragmentPagerAdapter;
import com.cz.wakkaa.ui.live.fragment.MaterialsFragment;
import com.cz.wakkaa.ui.widget.dialog.MaterialsDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialsDelegate extends NoTitleBarDelegate implements MaterialsFragment.OnMaterialsListener {

    @BindView(R.id.materials_tl)
    TabLayout tabLayout;
    @BindView(R.id.materials_vp)
    ViewPager viewPager;

    /**
     * Holds the last material picked in any tab and stays null until the first pick.
     */
    private Materials materials;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_materials;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        String[] titleArr = new String[]{"话术", "图片", "视频"};
        List<Fragment> fragmentList = new ArrayList<>();

        String liveId = ((MaterialsDialog) getFragment()).liveId;

        // Page order sets what each index means: 0 is text, 1 is img and 2 is video, which is what
        // the dialog's type selects below.
        fragmentList.add(MaterialsFragment.newInstance(liveId, "text", this));
        fragmentList.add(MaterialsFragment.newInstance(liveId, "img", this));
        fragmentList.add(MaterialsFragment.newInstance(liveId, "video", this));

        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getFragment().getChildFragmentManager());
        adapter.setFragmentList(fragmentList, Arrays.asList(titleArr));

        // A limit of three keeps every page of this three-page pager created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(titleArr.length);
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the page the dialog asked for without a slide animation;
        // for example, type 1 opens the image tab.
        viewPager.setCurrentItem(((MaterialsDialog) getFragment()).type, false);

        tabLayout.setSelectedTabIndicator(ContextCompat.getDrawable(getActivity(), R.drawable.selector_live_indicator));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                viewPager.setCurrentItem(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.materials_cancel:
                    ((MaterialsDialog) getFragment()).dismiss();
                    break;
                case R.id.materials_send:
                    if (materials == null) {
                        ToastUtils.showShort("请选择要发送的素材内容!");
                        return;
                    }
                    // Text wins over media, so a material with both text and an image sends only
                    // the text. Images and videos are sent by id, not by content.
                    if (!TextUtils.isEmpty(materials.text)) {
                        ((MaterialsDialog) getFragment()).sendTextMsg(materials.text);
                        return;
                    }
                    if (materials.img != null) {
                        ((MaterialsDialog) getFragment()).sendImgMsg(materials.id);
                        return;
                    }
                    if (materials.video != null) {
                        ((MaterialsDialog) getFragment()).sendVideoMsg(materials.id);
                        return;
                    }
                    // A picked material with no text, image or video falls through to here, and
                    // nothing is sent.
                    break;
            }
        }, R.id.materials_cancel, R.id.materials_send);
    }

    @Override
    public void onMaterialsSelected(Materials materials) {
        this.materials = materials;
    }
}
