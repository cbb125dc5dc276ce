package com.cz.wakkaa.ui.widget.dialog.view;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.ManageDialog;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class ManageDelegate extends NoTitleBarDelegate {

    @BindView(R.id.manage_more)
    ImageView moreImage;
    @BindView(R.id.manage_rv)
    RecyclerView mRecyclerView;

    private String[] textArr;
    private int[] imgArr;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_manage;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        textArr = getResources().getStringArray(R.array.admin_more);
        // Icons line up by index with the entries of admin_more, so that array must have at most
        // five entries or binding a later cell reads past the end of this array.
        imgArr = new int[]{
                R.mipmap.material_text,
                R.mipmap.material_img,
                R.mipmap.material_video,
                R.mipmap.icon_muted,
                R.mipmap.icon_reward_admin};

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_image, Arrays.asList(textArr)) {
            @Override
            protected void convert(@NotNull BaseViewHolder helper, String item) {
                TextView view = helper.getView(R.id.item_text);
                view.setText(item);
                // The adapter position picks the icon, so cell 2 shows the third label with
                // material_video drawn above the text.
                view.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), imgArr[helper.getAdapterPosition()]), null, null);
            }
        };
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(adminMoreItemClickListener);

        setOnClickListener(v -> {
            ManageDialog.OnManageListener manageListener = ((ManageDialog) getFragment()).getManageListener();
            if (manageListener != null) {
                // Code 5 is one past the highest grid position (0 to 4 with five icons), which
                // keeps this button distinct from every grid cell.
                manageListener.onManage(5);
                ((ManageDialog) getFragment()).dismiss();
            }
        }, R.id.manage_say);
    }


    /**
     * Assigned at construction, so it already exists when initWidget registers it. With no
     * listener on the dialog a tap does nothing and the dialog stays open.
     */
    private OnItemClickListener adminMoreItemClickListener = (adapter, view, position) -> {
        ManageDialog.OnManageListener manageListener = ((ManageDialog) getFragment()).getManageListener();
        if (manageListener != null) {
            manageListener.onManage(position);
            ((ManageDialog) getFragment()).dismiss();
        }
    };


}
