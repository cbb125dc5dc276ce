package com.cz.wakkaa.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.FormContents;
import com.cz.wakkaa.api.live.bean.MyWins;
import com.cz.wakkaa.api.live.bean.WinnerResp;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.MyGiftDelegate;

/**
 * "我的礼品" page of the lottery records: the current user's wins in one live session, paged, each
 * with a button to receive the gift (after filling in the gift's form, when it has one).
 */
public class MyGiftFragment extends BaseFragment<MyGiftDelegate> {

    private static final int PAGE_SIZE = 20;

    private String liveId;
    private LiveLogic liveLogic;
    /**
     * The win whose receive request is in flight; the request itself carries no reference back.
     */
    private MyWins receivingWin;

    public static MyGiftFragment newInstance(String liveId) {
        MyGiftFragment fragment = new MyGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveId", "");
        }
    }

    @Override
    protected Class<MyGiftDelegate> getDelegateClass() {
        return MyGiftDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        liveLogic = findLogic(new LiveLogic(this));
        requestData();
    }

    /**
     * Loads the page after the delegate's marker; an empty marker loads the first page.
     */
    public void requestData() {
        liveLogic.myWins(liveId, viewDelegate.marker, PAGE_SIZE);
    }

    /**
     * Sends the receive request of one win. The form contents name the win by its id under key,
     * and carry the answers to the gift's form fields in field order (empty without a form).
     */
    public void receiveLottery(MyWins win, String[] answers) {
        receivingWin = win;
        FormContents formContents = new FormContents();
        formContents.key = String.valueOf(win.id);
        formContents.values = answers;
        viewDelegate.showProgress("领取中", false);
        liveLogic.receiveLottery(liveId, formContents);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSuccess(int requestId, Object response, String errcode) {
        super.onSuccess(requestId, response, errcode);
        switch (requestId) {
            case R.id.live_lottery_my_wins:
                viewDelegate.setWins((WinnerResp<MyWins>) response);
                break;
            case R.id.live_lottery_receive:
                viewDelegate.hideProgress();
                if ("success".equals(response) && receivingWin != null) {
                    receivingWin.received = 1;
                    viewDelegate.updateWin(receivingWin);
                    viewDelegate.showToast("领取成功");
                } else {
                    viewDelegate.showToast("领取失败");
                }
                receivingWin = null;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String errcode, String errmsg) {
        super.onFailure(requestId, response, errcode, errmsg);
        switch (requestId) {
            case R.id.live_lottery_my_wins:
                viewDelegate.onLoadFailed();
                viewDelegate.showToast(errmsg);
                break;
            case R.id.live_lottery_receive:
                receivingWin = null;
                viewDelegate.hideProgress();
                viewDelegate.showToast(errmsg);
                break;
            default:
                break;
        }
    }
}
