/*
 * Shows the user's wins with a paging marker that MyGiftFragment sends with each request, and
 * turns a tap on a row's receive button into a receive request. Refresh clears the marker and
 * reloads, load more asks with the current marker, and setWins replaces or appends and advances
 * the marker. A receive tap on an unreceived win either sends at once or opens a form whose
 * answers go to MyGiftFragment.receiveLottery; on success the fragment marks the win received and
 * calls updateWin.
 */
package com.cz.wakkaa.ui.live.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.FormContents;
import com.cz.wakkaa.api.live.bean.MyWins;
import com.cz.wakkaa.api.live.bean.WinnerResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.MyGiftAdapter;
import com.cz.wakkaa.ui.live.fragment.MyGiftFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * View of MyGiftFragment's page: one row per win with its round, gift and receive button.
 */
public class MyGiftDelegate extends NoTitleBarDelegate {

    @BindView(R.id.my_gift_srl)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.my_gift_empty)
    TextView emptyText;
    @BindView(R.id.my_gift_rv)
    RecyclerView recyclerView;

    private MyGiftAdapter adapter;

    /**
     * Paging cursor sent with the next request; "" asks for the first page.
     */
    public String marker = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_my_gift;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyGiftAdapter();
        recyclerView.setAdapter(adapter);
        // Only the receive button's clicks reach the child listener below; no item click listener
        // is set for the rest of a row.
        adapter.addChildClickViewIds(R.id.my_gift_receive);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            MyWins win = adapter.getItem(position);
            // A received win ignores taps here as well as through its disabled button.
            if (win.received != 1) {
                showReceiveForm(win);
            }
        });

        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        loadMoreModule.setOnLoadMoreListener(() -> ((MyGiftFragment) getFragment()).requestData());
        loadMoreModule.setAutoLoadMore(true);
        // Load more waits until the first page fills the screen.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);

        refreshLayout.setOnRefreshListener(() -> {
            // An empty marker makes the reply count as a first page and replace the list.
            marker = "";
            ((MyGiftFragment) getFragment()).requestData();
        });
    }

    /**
     * A gift without form fields is received at once. Otherwise one input per field is asked
     * for; fields marked required must not be left empty.
     */
    private void showReceiveForm(MyWins win) {
        // A missing form or item list is treated like an empty one.
        final List<FormContents> items = win.form == null || win.form.items == null
                ? new ArrayList<>() : win.form.items;
        if (items.isEmpty()) {
            ((MyGiftFragment) getFragment()).receiveLottery(win, new String[0]);
            return;
        }
        LinearLayout formLayout = new LinearLayout(getActivity());
        formLayout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2.0 this gives 32 px at the sides and 16 px on top.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        formLayout.setPadding(padding, padding / 2, padding, 0);
        final List<EditText> inputs = new ArrayList<>();
        // Inputs are added in the order of items, so index i of inputs, items and answers all
        // refer to the same field.
        for (FormContents item : items) {
            EditText input = new EditText(getActivity());
            input.setSingleLine(true);
            input.setHint(item.required == 1 ? item.label + "（必填）" : item.label);
            formLayout.addView(input);
            inputs.add(input);
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("填写领奖信息")
                .setView(formLayout)
                .setNegativeButton("取消", null)
                .setPositiveButton("领取", null)
                .create();
        dialog.show();
        // Set after show, so a missing required field keeps the form open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String[] answers = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                // Answers are trimmed, so input of only spaces counts as empty for a required
                // field.
                answers[i] = inputs.get(i).getText().toString().trim();
                if (items.get(i).required == 1 && TextUtils.isEmpty(answers[i])) {
                    showToast("请填写" + items.get(i).label);
                    // Stops at the first missing required field, naming only that field's label,
                    // and sends nothing.
                    return;
                }
            }
            // Dismissed before the request; the fragment then shows its own progress while
            // receiving.
            dialog.dismiss();
            ((MyGiftFragment) getFragment()).receiveLottery(win, answers);
        });
    }

    /**
     * A response to an empty marker replaces the list; any other is appended.
     */
    public void setWins(WinnerResp<MyWins> resp) {
        refreshLayout.setRefreshing(false);
        if (TextUtils.isEmpty(marker)) {
            if (resp.list != null && !resp.list.isEmpty()) {
                adapter.setNewData(resp.list);
                emptyText.setVisibility(View.GONE);
            } else {
                adapter.setNewData(null);
                emptyText.setVisibility(View.VISIBLE);
            }
        } else if (resp.list != null) {
            adapter.addData(resp.list);
        }
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        // Paging goes on only while hasMore is true and a non-empty marker came back; otherwise
        // the footer shows the end and marker keeps its old value.
        if (resp.hasMore && !TextUtils.isEmpty(resp.marker)) {
            marker = resp.marker;
            loadMoreModule.loadMoreComplete();
        } else {
            loadMoreModule.loadMoreEnd();
        }
    }

    /**
     * Redraws the row of a win whose state changed.
     */
    public void updateWin(MyWins win) {
        // indexOf compares with equals; the fragment passes the same object it got from this list,
        // and -1 (as after a refresh replaced the list) redraws nothing.
        int position = adapter.getData().indexOf(win);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Stops the spinners; a failed later page can be retried from the list footer.
     */
    public void onLoadFailed() {
        refreshLayout.setRefreshing(false);
        // marker is left unchanged, so a retry asks for the same page again.
        adapter.getLoadMoreModule().loadMoreFail();
    }
}
