/*
 * Takes the live id from its arguments, and on create finds a LiveLogic and asks for the first
 * page of winners; the delegate holds the paging marker and calls requestData again on refresh or
 * load more. Replies are told apart by request id: a winners success goes to the delegate's
 * setWinners, a winners failure to onLoadFailed plus a toast of the error message.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.WinnerResp;
import com.cz.wakkaa.api.live.bean.Winners;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LotteryUserDelegate;

/**
 * "幸运用户" page of the lottery records: the winners of every round of one live session, paged,
 * with pull to refresh.
 */
public class LotteryUserFragment extends BaseFragment<LotteryUserDelegate> {

    /**
     * Winners asked for per request; the delegate stops paging once a response reports no more.
     */
    private static final int PAGE_SIZE = 20;

    private String liveId;
    private LiveLogic liveLogic;

    public static LotteryUserFragment newInstance(String liveId) {
        LotteryUserFragment fragment = new LotteryUserFragment();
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
            // liveId stays null when no arguments were set, as when the fragment is built without
            // newInstance; a missing key gives "".
            liveId = bundle.getString("liveId", "");
        }
    }

    @Override
    protected Class<LotteryUserDelegate> getDelegateClass() {
        return LotteryUserDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must come before requestData, which calls through liveLogic.
        liveLogic = findLogic(new LiveLogic(this));
        requestData();
    }

    /**
     * Loads the page after the delegate's marker; an empty marker loads the first page.
     */
    public void requestData() {
        liveLogic.lotteryWinners(liveId, viewDelegate.marker, PAGE_SIZE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSuccess(int requestId, Object response, String errcode) {
        super.onSuccess(requestId, response, errcode);
        if (requestId == R.id.live_lottery_winners) {
            viewDelegate.setWinners((WinnerResp<Winners>) response);
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String errcode, String errmsg) {
        super.onFailure(requestId, response, errcode, errmsg);
        if (requestId == R.id.live_lottery_winners) {
            viewDelegate.onLoadFailed();
            viewDelegate.showToast(errmsg);
        }
    }
}
