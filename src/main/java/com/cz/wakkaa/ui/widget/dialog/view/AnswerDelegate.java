/*
 * Drives the answer and discussion panel shown inside an AnswerDialog. The dialog's type (0, 1 or
 * 2) picks the title, which controls are visible and which of the dialog's fetch methods fills the
 * list. Refresh, load-more and the only-questions toggle reset or advance the marker cursor and
 * call back into the AnswerDialog, which hands each page of results to setChatMsg. setChatMsg
 * replaces or appends rows, stores the next marker and enables or ends load-more. Send, reply,
 * delete and profile actions are forwarded to the dialog or to HLiveActivity, and upDateItem and
 * clearEdit let the dialog update the list and input afterwards.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.ListResp;
import com.cz.wakkaa.api.live.bean.PageInfo;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.HLiveActivity;
import com.cz.wakkaa.ui.live.adapter.TeacherMsgAdapter;
import com.cz.wakkaa.ui.widget.dialog.AnswerDialog;
import com.cz.wakkaa.ui.widget.dialog.IOSDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveUserDialog;
import com.cz.wakkaa.ui.widget.dialog.QuestionDialog;
import com.cz.wakkaa.ui.widget.dialog.TextInputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both the pull-to-refresh and the load-more listener, so the same instance is
 * registered with the SwipeRefreshLayout and with the adapter's load-more module.
 */
public class AnswerDelegate extends NoTitleBarDelegate implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.answer_only_question)
    TextView onlyQText;
    @BindView(R.id.answer_title)
    TextView titleText;
    @BindView(R.id.answer_bottom_ll)
    LinearLayout bottomLayout;
    @BindView(R.id.answer_srl)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.answer_rv)
    RecyclerView recyclerView;
    @BindView(R.id.answer_edit)
    EditText answerEdit;
    @BindView(R.id.answer_question)
    TextView qText;
    @BindView(R.id.answer_say)
    TextView sayText;
    @BindView(R.id.answer_up)
    ImageView upImage;
    @BindView(R.id.answer_down)
    ImageView downImage;
    /**
     * Panel mode copied from AnswerDialog in initView. Types 0 and 2 are read-only lists, and type
     * 1 is the discussion list with the input bar and the only-questions toggle. Any other value
     * fetches like 0.
     */
    private int type = 0;
    private TeacherMsgAdapter mAdapter;
    /**
     * Counts the pages loaded since the last reset; setChatMsg uses isFirstPage to choose between
     * replacing and appending rows.
     */
    private PageInfo page = new PageInfo();
    /**
     * Cursor sent with each fetch. Empty means start from the beginning, and it is also set to
     * empty when the server reports no more data.
     */
    public String marker = "";
    /**
     * Page size passed to every fetch call.
     */
    public int limit = 20;
    /**
     * onlyQuestion is the current state of the only-questions filter. It is flipped after each
     * toggle click and read by getListData, so later pages use the same filter.
     */
    private boolean isAdmin, onlyQuestion = false;
    /**
     * Trimmed current text of answerEdit, kept in sync by textWatcher; the send buttons read this
     * value instead of the EditText.
     */
    public String msg;
    /**
     * Cached in initView. If the adapter has no load-more module, this is null and no load-more
     * listener is registered.
     */
    private BaseLoadMoreModule loadMoreModule;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_answer;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    /**
     * Reads type, isAdmin and askSettings from the hosting fragment, so that fragment must be an
     * AnswerDialog with these values set before the widget is initialised.
     */
    private void initView() {
        //初始化页面数据
        type = ((AnswerDialog) getFragment()).type;
        isAdmin = ((AnswerDialog) getFragment()).isAdmin;
        onlyQText.setVisibility(type == 0 || type == 2 ? View.GONE : View.VISIBLE);
        titleText.setText(type == 0 ? "解答区" : (type == 1 ? "讨论区" : "学员提问"));
        if (type == 0 || type == 2) {
            bottomLayout.setVisibility(View.GONE);
            upImage.setVisibility(View.GONE);
            downImage.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            //禁用提问
            if (!((AnswerDialog) getFragment()).askSettings.enabled) {
                qText.setVisibility(View.GONE);
                sayText.setTextColor(getResources().getColor(android.R.color.white));
                sayText.setBackgroundResource(R.drawable.shape_gradient_4);
            }
        }

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; rows arrive only through setChatMsg.
        mAdapter = new TeacherMsgAdapter(null, type, isAdmin);
        mAdapter.setAnimationEnable(true);
        recyclerView.setAdapter(mAdapter);

        loadMoreModule = mAdapter.getLoadMoreModule();
        if (loadMoreModule != null) {
            loadMoreModule.setOnLoadMoreListener(this);
            // Auto load-more requests the next page near the end of the list, and stays off while
            // the list is shorter than one page.
            loadMoreModule.setAutoLoadMore(true);
            //当不满一页时，是否打开加载更多功能
            loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
            loadMoreModule.isLoading();
            // 设置预加载的位置
            loadMoreModule.setPreLoadNumber(1);
        }

        //子view事件
        mAdapter.addChildClickViewIds(R.id.answer_avatar, R.id.answer_revoke, R.id.answer_admin_reply);
        // Row buttons: the avatar opens the sender's profile, revoke asks to delete the message at
        // that position, and admin reply opens a reply input bound to that message.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            VLiveMsg liveMsg = (VLiveMsg) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.answer_avatar:
                    UserInfo userInfo = new UserInfo();
                    userInfo.id = String.valueOf(liveMsg.sender.uid);
                    userInfo.nick = liveMsg.sender.nick;
                    userInfo.avatar = liveMsg.sender.avatar;
                    // The profile dialog opens only when the sender id string is non-empty.
                    if (!TextUtils.isEmpty(userInfo.id)) {
                        showUserDialog(userInfo);
                    }
                    break;
                case R.id.answer_revoke:
                    showDeleteMsgDialog(liveMsg.id, position);
                    break;
                case R.id.answer_admin_reply:
                    showTextInput(liveMsg);
                    break;
            }
        });

        onClickEvent();
        answerEdit.addTextChangedListener(textWatcher);
    }

    private void onClickEvent() {
        // One listener handles all six ids listed at the end; ids not in that list never reach
        // this switch.
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.answer_close://关闭
                    if (((AnswerDialog) getFragment()).closeListener != null) {
                        ((AnswerDialog) getFragment()).closeListener.onClose();
                    }
                    break;
                case R.id.answer_up://回顶部底部
                    recyclerView.smoothScrollToPosition(0);
                    break;
                case R.id.answer_down://回顶部底部
                    int count = mAdapter.getData().size();
                    // With zero or one item there is nothing to scroll to, so the down arrow does
                    // nothing.
                    if (count > 1) {
                        recyclerView.smoothScrollToPosition(count - 1);
                    }
                    break;
                case R.id.answer_only_question://只看提问
                    // The icon is chosen from the state before the flip below. When the filter is
                    // off, clicking shows the selected dot and loads only questions; when it is
                    // on, clicking shows the plain dot and loads all messages.
                    onlyQText.setCompoundDrawablesWithIntrinsicBounds(
                            onlyQuestion ? ContextCompat.getDrawable(getActivity(), R.mipmap.point) :
                                    ContextCompat.getDrawable(getActivity(), R.mipmap.point_selected),
                            null, null, null);
                    // The list, page counter and marker are cleared first, so the first page of
                    // the new filter replaces the old rows instead of appending to them.
                    mAdapter.replaceData(new ArrayList<>());
                    refreshLayout.setRefreshing(false);
                    page.reset();
                    marker = "";
                    if (!onlyQuestion) {
                        ((AnswerDialog) getFragment()).findAskMsg(true, marker, limit);
                    } else {
                        ((AnswerDialog) getFragment()).findAllMsg(true, marker, limit);
                    }
                    onlyQuestion = !onlyQuestion;
                    break;
                case R.id.answer_question://提问
                    if (!TextUtils.isEmpty(msg)) {
                        // Free questions are sent through the host activity, which must be an
                        // HLiveActivity. Paid questions open QuestionDialog, and its success
                        // callback refreshes the list.
                        if (!((AnswerDialog) getFragment()).askSettings.pay) {
                            //非付费的直接发送文
                            ((HLiveActivity) getActivity()).sendTextMsg(true, msg);
                        } else {
                            showQDialog();
                        }
                    } else {
                        ToastUtils.showShort("提问内容不能为空");
                    }
                    break;
                case R.id.answer_say://发言
                    //发送文本消息问老师和学员
                    if (!TextUtils.isEmpty(msg)) {
                        ((AnswerDialog) getFragment()).sendTextMsg(false, msg);
                    } else {
                        ToastUtils.showShort("发言内容不能为空");
                    }
                    break;
            }
        }, R.id.answer_close, R.id.answer_only_question, R.id.answer_up, R.id.answer_down, R.id.answer_question, R.id.answer_say);
    }

    /**
     * Called after a message is sent so the next one starts empty. Setting the text also runs
     * textWatcher, which clears msg.
     */
    public void clearEdit() {
        answerEdit.setText("");
    }

    /**
     * Clears the rows and disables load-more before refetching. setChatMsg later re-enables
     * load-more from hasMore. This is also called after a successful paid question.
     */
    @Override
    public void onRefresh() {
        mAdapter.replaceData(new ArrayList<>());
        loadMoreModule.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        refreshLayout.setRefreshing(true);
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page after 500 ms, keeping the current marker and page so the results
        // are appended.
        refreshLayout.postDelayed(this::getListData, 500);
    }

    private void requestData() {
        // Resetting page and marker makes the next setChatMsg treat its data as the first page.
        page.reset();
        marker = "";
        getListData();
    }

    private void getListData() {
        // Type 1 picks all messages or only questions depending on onlyQuestion, type 2 uses the
        // admin question list, and every other type uses the plain message list; each call passes
        // the current marker and limit.
        if (type == 1) {
            if (!onlyQuestion) {
                ((AnswerDialog) getFragment()).findAllMsg(true, marker, limit);
            } else {
                ((AnswerDialog) getFragment()).findAskMsg(true, marker, limit);
            }
        } else if (type == 2) {
            ((AnswerDialog) getFragment()).findAskByAdmin(marker, limit);
        } else {
            ((AnswerDialog) getFragment()).getMsgList(true, marker, limit);
        }
    }

    /**
     * Receives fetch results from AnswerDialog. Example: a first page of 20 with hasMore true
     * replaces the list, stores resp.marker, completes load-more and advances page. A second page
     * of 5 with hasMore false appends, scrolls to index 20, clears marker and ends load-more. The
     * title then shows 25.
     */
    public void setChatMsg(ListResp<VLiveMsg> resp) {
        stopRefreshing();
        List<VLiveMsg> records = resp.list;
        if (records != null && !records.isEmpty()) {
            if (page.isFirstPage()) {
                mAdapter.setNewData(records);
            } else {
                int size = mAdapter.getData().size();
                mAdapter.addData(records);
                // Scrolls to the first appended row, whose index equals the old size.
                recyclerView.smoothScrollToPosition(size);
            }
            marker = resp.hasMore ? resp.marker : "";
            if (resp.hasMore) {
                loadMoreModule.loadMoreComplete();
            } else {
                loadMoreModule.loadMoreEnd();
            }
            loadMoreModule.setEnableLoadMore(resp.hasMore);
            page.nextPage();
        } else {
            // For an empty or null page, load-more ends while hasMore still decides whether it
            // stays enabled; existing rows are kept.
            loadMoreModule.loadMoreEnd();
            loadMoreModule.setEnableLoadMore(resp.hasMore);
        }
        // The title shows the current row count in full-width brackets after the type's name,
        // using the same type mapping as initView.
        titleText.setText(String.format(Locale.CHINA,
                (type == 1) ? "讨论区" + "（%d）" : (type == 0) ? "解答区" + "（%d）" : "学员提问" + "（%d）",
                mAdapter.getData().size()));
    }

    /*--------------------------- 弹窗后续处理 ---------------------------*/
    private void showUserDialog(UserInfo user) {
        // Profile dialog for a message sender, created with the live id and admin flag of the
        // hosting AnswerDialog.
        LiveUserDialog liveUserDialog =
                LiveUserDialog.create(
                        ((AnswerDialog) getFragment()).liveId,//id
                        ((AnswerDialog) getFragment()).isAdmin,//是否是管理员
                        0.0,
                        0,
                        user,//用户
                        null
                );
        liveUserDialog.show(getFragment().getChildFragmentManager(), "liveUserDialog");
    }

    private void showQDialog() {
        // A fresh AskQuota is passed along with the dialog's askSettings. On question success the
        // input is cleared and the list reloaded; payment success does nothing here.
        QuestionDialog dialog = QuestionDialog.create(((AnswerDialog) getFragment()).liveId, new AskQuota(),
                ((AnswerDialog) getFragment()).askSettings);
        dialog.setOnQuestionListener(new QuestionDialog.OnQuestionListener() {
            @Override
            public void onQSuccess() {
                clearEdit();
                onRefresh();
            }

            @Override
            public void onPaySuccess() {
            }
        });
        dialog.show(getFragment().getChildFragmentManager(), "QuestionDialog");
    }

    private void showDeleteMsgDialog(int id, int position) {
        // Deletion runs and the dialog closes only on confirm. The message id is passed as a
        // string, together with false and the row position, to AnswerDialog.deleteMsg.
        new IOSDialog(getActivity(), R.style.dialog, "删除提问", (dialog, confirm) -> {
            if (confirm) {
                ((AnswerDialog) getFragment()).deleteMsg(String.valueOf(id), false, position);
                dialog.dismiss();
            }
        })
                .setTitle("确认")
                .setPositiveButton("删除")
                .show();
    }

    /**
     * Removes one row and notifies only that position, so the rest of the list keeps its state and
     * animates.
     */
    public void upDateItem(int position) {
        mAdapter.getData().remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    private void showTextInput(VLiveMsg liveMsg) {
        TextInputDialog msgDialog = new TextInputDialog(getActivity(), liveMsg, isAdmin, false);
        // Each text sent from the reply dialog goes to AnswerDialog.sendTextMsg with the replied
        // message's id; the lambda's msg is the dialog's text, not the field of the same name.
        msgDialog.setOnTextSendListener(msg -> ((AnswerDialog) getFragment()).sendTextMsg(liveMsg.id, msg));
        msgDialog.setCanceledOnTouchOutside(true);

        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        android.view.WindowManager.LayoutParams lp = msgDialog.getWindow().getAttributes();
        // The dialog window is stretched to the full screen width in pixels, and the keyboard is
        // kept open.
        lp.width = outMetrics.widthPixels;
        msgDialog.getWindow().setAttributes(lp);

        msgDialog.setCancelable(true);
        msgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        msgDialog.show();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the trimmed text for the send buttons. Text of 50 or more trimmed characters
            // only shows a toast and is kept as is.
            msg = s.toString().trim();
            if (s.toString().trim().length() >= 50) {
                ToastUtils.showShort("长度不能超过50个字");
            }
        }
    };

    public void stopRefreshing() {
        // Views are null after unbind, so a late fetch result reaching setChatMsg must not touch
        // refreshLayout.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
