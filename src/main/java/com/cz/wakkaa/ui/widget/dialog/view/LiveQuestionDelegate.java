/*
 * Fills the question-purchase dialog from the quota and ask settings held by the hosting
 * QuestionDialog. initView reads both from the dialog and lays out the pay and invite offers
 * according to which ones the settings allow. setQuestions later rebuilds the texts for a new
 * quota in one of three states and records the state in type. Clicks on close, pay and invite are
 * routed to the dialog, with payment going through a PayDialog; getFragment must return a
 * QuestionDialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.PayDialog;
import com.cz.wakkaa.ui.widget.dialog.QuestionDialog;

import java.util.Locale;
import java.util.Objects;

public class LiveQuestionDelegate extends NoTitleBarDelegate {

    /**
     * Read from the dialog in initView and replaced by setQuestions. askSettings is re-read from
     * the dialog each time.
     */
    private AskQuota askQuota;
    private LiveDetail.AskSettings askSettings;
    /**
     * 0:获取提问资格
     * 1:提问机会已用完
     * 2:仍有剩余提问机会
     */
    private int type = 0;
    @BindView(R.id.dialog_q_times)
    TextView timesText;
    @BindView(R.id.dialog_q_prompt)
    TextView promptText;
    @BindView(R.id.dialog_q_one)
    TextView oneText;
    @BindView(R.id.dialog_q_two)
    TextView twoText;
    @BindView(R.id.dialog_q_pay)
    TextView payText;
    @BindView(R.id.dialog_q_invite)
    TextView inviteText;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_question;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        onClickEvent();
    }

    private void initView() {
        askQuota = ((QuestionDialog) getFragment()).askQuota;
        askSettings = ((QuestionDialog) getFragment()).askSettings;
        // The prompt line shows only once the quota's num is positive.
        promptText.setVisibility(askQuota.num<=0?View.GONE:View.VISIBLE);
        // With both offers allowed, both lines keep their layout. Otherwise the remaining offer is
        // centered and the other one is hidden.
        if (askSettings.purchasable && askSettings.invite){
            // price is formatted with %s, so it shows as the settings supply it; the counts use
            // %d.
            oneText.setText(String.format(Locale.CHINA, "支付 ¥%s 获取%d次机会", askSettings.price, askSettings.num));
            twoText.setText(String.format(Locale.CHINA, "成功邀请%d名好友获取%d次机会", askSettings.inviteUsersNum, askSettings.inviteAskNum));
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER_HORIZONTAL;
            // These margins are raw pixels, as LayoutParams takes them, not dp.
            param.topMargin = 50;
            param.bottomMargin = 50;
            // This branch also runs when neither offer is allowed, so the invite line is shown in
            // that case too.
            if (!askSettings.purchasable){
                twoText.setLayoutParams(param);
                twoText.setText(String.format(Locale.CHINA, "成功邀请%d名好友获取%d次机会", askSettings.inviteUsersNum, askSettings.inviteAskNum));
                // Removes any compound drawables the layout gives the invite line.
                twoText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                oneText.setVisibility(View.GONE);
                payText.setVisibility(View.GONE);
            } else {
                // Reached only when payment is allowed and inviting is not.
                oneText.setLayoutParams(param);
                oneText.setText(String.format(Locale.CHINA, "支付 ¥%s 获取%d次机会", askSettings.price, askSettings.num));
                oneText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                twoText.setVisibility(View.GONE);
                inviteText.setVisibility(View.GONE);
            }
        }

    }

    private void onClickEvent() {
        // The base setOnClickListener attaches this one handler to the three ids listed after it.
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.close_iv:
                    ((BaseDialog) getFragment()).dismiss();
                    break;
                case R.id.dialog_q_invite:
                    ((QuestionDialog) getFragment()).liveShare();
                    break;
                case R.id.dialog_q_pay:
                    // PayDialog gets the live id and price. On success, it notifies the question
                    // listener and then closes the question dialog.
                    PayDialog payDialog = PayDialog.create(((QuestionDialog) getFragment()).liveId, askSettings.price, () -> {
                        ((QuestionDialog) getFragment()).questionListener.onPaySuccess();
                        ((QuestionDialog) getFragment()).dismiss();
                    });
                    // requireNonNull throws if the fragment has no fragment manager.
                    payDialog.show(Objects.requireNonNull(getFragment().getFragmentManager()),"PayDialog");
                    break;
            }
        }, R.id.close_iv, R.id.dialog_q_pay, R.id.dialog_q_invite);
    }

    /**
     * The state is chosen from ask. num 0 means no chances were ever granted, remainingNum 0 means
     * all were used, and anything else means some remain.
     */
    public void setQuestions(AskQuota ask) {
        askQuota = ask;
        askSettings = ((QuestionDialog)getFragment()).askSettings;
        if (ask.num == 0){
            //之前未获得过提问机会，显示获取提问资格
            type = 0;
            timesText.setText("获取提问资格");
            promptText.setText(String.format(Locale.CHINA,"已邀请%d人",ask.inviteNum));
            payText.setText("付费提问");
            // In this state, inviteText shows the price in c_d6a057 with the stroke background,
            // beside the paid-question label in payText.
            inviteText.setText(String.format("¥%s",askSettings.price));
            inviteText.setTextColor(getResources().getColor(R.color.c_d6a057));
            inviteText.setBackgroundResource(R.drawable.shape_stroke_4);
            return;
        }
        if (ask.remainingNum == 0){
            //之前获得过提问机会且之前的机会已经用完
            type = 1;
            String before = "当前提问机会：";
            String middle = String.valueOf(ask.remainingNum);
            String last = "/"+ask.num;
            // Span bounds follow the string lengths. The prefix is 7 characters, so with
            // remainingNum 0 and num 3, "0" gets c_d9a45b over [7, 8) and "/3" gets c_9f9f9f over
            // [8, 10).
            int beforeLen = before.length();
            int middleLen = middle.length();
            SpannableString spannableString = new SpannableString(before+middle+last);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_d9a45b)),beforeLen,beforeLen+middleLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_9f9f9f)),beforeLen+middleLen,beforeLen+middleLen+last.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Wrapping in SpannedString hands the view an immutable copy that carries the spans.
            timesText.setText(new SpannedString(spannableString));
            boolean invite = askSettings.invite;
            boolean purchase = askSettings.purchasable;
            // When only payment is allowed, the prompt gives the price per batch of chances and
            // inviteText becomes the white-on-gradient eligibility button. Every other
            // combination, including neither allowed, shows the invite rate instead.
            if(!invite && purchase){
                payText.setVisibility(View.GONE);
                promptText.setVisibility(View.VISIBLE);
                promptText.setText(String.format(Locale.CHINA,"每支付%s元可获得%d次提问机会",askSettings.price,askSettings.num));
                inviteText.setVisibility(View.VISIBLE);
                inviteText.setText("获取提问资格");
                inviteText.setTextColor(getResources().getColor(android.R.color.white));
                inviteText.setBackgroundResource(R.drawable.shape_gradient_4);
            } else  {
                promptText.setVisibility(View.VISIBLE);
                promptText.setText(String.format(Locale.CHINA,"每邀%d人可获得%d次提问机会",askSettings.inviteUsersNum,askSettings.inviteAskNum));
                payText.setVisibility(View.GONE);
                // This branch leaves inviteText's colour and background as they were, unlike the
                // payment branch, which sets white on gradient.
                inviteText.setVisibility(View.VISIBLE);
                inviteText.setText("获取提问资格");
                
            }
        }else {
            //之前获得过提问机会且之前的机会没用完
            type = 2;
            String before = "当前提问机会：";
            String middle = String.valueOf(ask.remainingNum);
            String last = "/"+ask.num;
            int beforeLen = before.length();
            int middleLen = middle.length();
            // Same span layout as the used-up case: remainingNum 2 and num 5 colour "2" over [7,
            // 8) and "/5" over [8, 10).
            SpannableString spannableString = new SpannableString(before+middle+last);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_d9a45b)),beforeLen,beforeLen+middleLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_9f9f9f)),beforeLen+middleLen,beforeLen+middleLen+last.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            timesText.setText(new SpannedString(spannableString));
            boolean invite = askSettings.invite;
            boolean purchase = askSettings.purchasable;
            // Inviting takes precedence over payment. payText shows the invites done and still
            // required, and inviteText becomes the go-invite button.
            if (invite){
                promptText.setVisibility(View.VISIBLE);
                promptText.setText(String.format(Locale.CHINA,"每邀%d人可获得%d次提问机会",askSettings.inviteUsersNum,askSettings.inviteAskNum));
                payText.setText(String.format(Locale.CHINA,"已邀%d人，再邀%d人可获%d次提问机会",ask.inviteNum,ask.requireInviteNum,askSettings.inviteAskNum));
                payText.setVisibility(View.VISIBLE);
                inviteText.setVisibility(View.VISIBLE);
                inviteText.setText("去邀请");
                inviteText.setVisibility(View.VISIBLE);
                inviteText.setTextColor(getResources().getColor(android.R.color.white));
                inviteText.setBackgroundResource(R.drawable.shape_gradient_4);

            }else { //付费情况下
                // With payment only, the prompt shows the price rate and both action texts are
                // hidden. With neither allowed, only the count line changes.
                if(purchase){
                    promptText.setVisibility(View.VISIBLE);
                    promptText.setText(String.format(Locale.CHINA,"每支付%s元可获得%d次提问机会",askSettings.price,askSettings.num));
                    inviteText.setVisibility(View.GONE);
                    payText.setVisibility(View.GONE);
                }
            }
            
        }
    }

    private void changeUI(AskQuota ask){
        type = 0;
        timesText.setText("获取提问资格");
        boolean invite = askSettings.invite;
        boolean purchase = askSettings.purchasable;
        if (!invite){//不可以进行邀请解锁
            if(purchase){ //可以付费
                promptText.setVisibility(View.GONE);
                payText.setVisibility(View.VISIBLE);
                payText.setText("支付提问");
                inviteText.setVisibility(View.VISIBLE);
                inviteText.setText(String.format("¥%s",askSettings.price));
                inviteText.setTextColor(getResources().getColor(android.R.color.white));
                inviteText.setBackgroundResource(R.drawable.shape_gradient_4);
            }
        }else {//可以邀请解锁
            promptText.setText(String.format(Locale.CHINA,"已邀请%d人",ask.inviteNum));
            if (!purchase){ //但是在不可以付费的情况下
                inviteText.setVisibility(View.GONE);
            }else { //并且可以付费
                payText.setVisibility(View.VISIBLE);
                payText.setText("支付提问");
                inviteText.setVisibility(View.VISIBLE);
                inviteText.setText(String.format("¥%s",askSettings.price));
                inviteText.setTextColor(getResources().getColor(R.color.c_d6a057));
                inviteText.setBackgroundResource(R.drawable.shape_stroke_4);
            }
        }
    }

}
