package com.cz.wakkaa.ui.live.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Materials;
import com.cz.wakkaa.api.live.bean.MaterialsResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.MaterialsAdapter;
import com.cz.wakkaa.ui.live.fragment.MaterialsFragment;

import java.util.List;

/**
 * One page of prepared materials (text, image or video) in the materials dialog. A tap selects a
 * material, a second tap on it clears the selection; the choice goes to the fragment's listener.
 */
public class MaterialsFragmentDelegate extends NoTitleBarDelegate {

    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private TextView emptyText;
    private MaterialsAdapter adapter;

    /**
     * Paging cursor from the last response. Empty means the next response is a first page and
     * replaces the list.
     */
    public String marker = "";

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_materials;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        recyclerView = getContentView().findViewById(R.id.materials_rv);
        emptyText = getContentView().findViewById(R.id.materials_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MaterialsAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> select(position));

        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        loadMoreModule.setOnLoadMoreListener(() -> ((MaterialsFragment) getFragment()).findMaterials(marker, PAGE_SIZE));
        loadMoreModule.setAutoLoadMore(true);
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Single choice within the page: the tapped material becomes the only selected one, or the
     * selection is cleared when it was already selected. Only the icons are redrawn.
     */
    private void select(int position) {
        List<Materials> data = adapter.getData();
        Materials item = data.get(position);
        boolean select = !item.selected;
        for (int i = 0; i < data.size(); i++) {
            Materials materials = data.get(i);
            if (materials.selected && i != position) {
                materials.selected = false;
                adapter.notifyItemChanged(i, "selected");
            }
        }
        item.selected = select;
        adapter.notifyItemChanged(position, "selected");

        MaterialsFragment.OnMaterialsListener listener = ((MaterialsFragment) getFragment()).getMaterialsListener();
        if (listener != null) {
            listener.onMaterialsSelected(select ? item : null);
        }
    }

    /**
     * A first page replaces the list (or shows the empty text); a later page is appended.
     */
    public void setData(MaterialsResp resp) {
        hideLoadView();
        List<Materials> list = resp.list;
        if (TextUtils.isEmpty(marker)) {
            if (list != null && !list.isEmpty()) {
                adapter.setNewData(list);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else if (list != null) {
            adapter.addData(list);
        }

        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        if (resp.hasMore) {
            loadMoreModule.loadMoreComplete();
        } else {
            loadMoreModule.loadMoreEnd();
        }
        marker = resp.marker;
    }
}
