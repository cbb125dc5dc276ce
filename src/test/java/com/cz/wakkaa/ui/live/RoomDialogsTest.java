/*
 * These tests drive the live room's dialogs under Robolectric and check both what they show and
 * what the server records. Each test calls open to log a fresh account into room 101 with a set
 * balance in cents. It then clicks a room button and waits with Room.until for the tagged
 * DialogFragment to show. It checks the dialog's views together with the server's rewards, trades,
 * balance, lottery rounds and share records. The helpers force RecyclerView layout so rows exist,
 * run a swipe refresh through the layout's own listener, and replay a WeChat pay answer into
 * WXPayEntryActivity.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.FormContents;
import com.cz.wakkaa.api.live.bean.Prds;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.PayDialog;
import com.cz.wakkaa.ui.home.HomeWebActivity;
import com.cz.wakkaa.utils.WxHelper;
import com.cz.wakkaa.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J38–J42: the room's reward, product, lottery, rank and share dialogs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomDialogsTest {
    /**
     * Set by open and closed in tearDown, so each test calls open before anything else.
     */
    private Room room;
    /**
     * The account open logged in with; balance logs in again with it to read the current balance.
     */
    private String mobile;

    @After
    public void tearDown() {
        // Lets ButterKnife's click debouncing switch clicks on again before the looper is reset.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        room.close();
    }

    /**
     * Each n gives its own number, e.g. n=3 gives "86-1390000083". The top-up happens before the
     * room opens, so the balance is already on the account when the room logs in.
     */
    private Room open(int n, int cents) {
        mobile = "86-139000008" + n;
        AppHarness.server().topUp(mobile, cents);
        room = new Room(mobile).open().joined();
        return room;
    }

    /** The dialog's list, once its loading view has given way to it. */
    private static RecyclerView list(DialogFragment d) {
        Room.until(() -> d.getDialog().findViewById(R.id.rv) != null);
        return d.getDialog().findViewById(R.id.rv);
    }

    /**
     * Two waits, because the fragment is added under its tag before its Dialog exists and shows;
     * reading getDialog after only the first wait could return null.
     */
    private DialogFragment dialog(String tag) {
        Room.until(() -> room.activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) room.activity.getSupportFragmentManager().findFragmentByTag(tag);
        Room.until(() -> d.getDialog() != null && d.getDialog().isShowing());
        return d;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(DialogFragment d, int id) {
        // Reads through the dialog window's decor view, so an id anywhere in the dialog's layout
        // is found.
        return text(d.getDialog().getWindow().getDecorView(), id);
    }

    /** A list row once the list has laid it out. */
    private static View row(RecyclerView rv, int position) {
        // Nothing lays the list out for the test, so each poll measures it 1080 wide and at most
        // 1800 high and then lays it out, which binds the rows that fit until the wanted position
        // has a view holder.
        Room.until(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a list row (or a view in it) once the list has laid it out. */
    private static void click(RecyclerView rv, int position, int childId) {
        // A childId of 0 clicks the whole row; any other id clicks that view inside the row.
        View row = row(rv, position);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    /** Pulls a list down to refresh it, as a person does. */
    private static void refresh(SwipeRefreshLayout layout) {
        try {
            // SwipeRefreshLayout exposes no way to start its listener, so the private field is
            // read by reflection; refreshing is set first, as a pull gesture would do, before
            // onRefresh is called.
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test with the reflection error as its cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The texts come in the order AppHarness.visibleTexts walks the views, which
     * refreshedWinnersShowEachRoundsOwnOnly relies on when it compares positions.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppHarness.visibleTexts(root, out);
        return out;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** WeChat's answer to a payment, sent to the app's pay entry activity the way WeChat sends it. */
    private static void weChatAnswersPay(int errCode) {
        // The PayResp is written into a Bundle with the token key and sent through MMessageActV2
        // to this app's WXPayEntryActivity. The wrapper context only captures the Intent WeChat's
        // SDK would start. Robolectric then creates the entry activity with that Intent, so the
        // app handles the answer as a real one. In WeChat's SDK, 0 means success and -2 means the
        // user cancelled.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + WxHelper.WX_APP_ID;
        args.bundle = bundle;
        args.launchMode = 1;
        Intent[] sent = new Intent[1];
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.send(weChat, args);
        Robolectric.buildActivity(WXPayEntryActivity.class, sent[0]).setup();
    }

    /**
     * Logs in again to read user.balance in cents from the login JSON; it returns -1 when the
     * answer has no balance key.
     */
    private int balance() {
        return room.server.loginFor(mobile).contains("\"balance\":") ? new com.google.gson.JsonParser()
                .parse(room.server.loginFor(mobile)).getAsJsonObject().getAsJsonObject("user").get("balance").getAsInt() : -1;
    }

    @Test
    public void rewardIsPaidFromTheBalanceThatCoversIt() {
        // 1000 cents shows as ¥10. Row 1 costs 600 cents, so the balance covers it, the button
        // asks ¥0, and 1000 - 600 leaves 400.
        open(1, 1000);
        room.activity.findViewById(R.id.iv_reward).performClick();
        DialogFragment reward = dialog("liveRewardDialog");
        Room.until(() -> text(reward, R.id.tv_rest).equals("余额：¥10"));
        click(list(reward), 1, 0);
        assertEquals("立即支付 ¥0", text(reward, R.id.tv_buy));
        reward.getDialog().findViewById(R.id.tv_buy).performClick();
        Room.until(() -> room.server.live.room("101").rewards.getOrDefault(room.me, 0) == 600);
        assertEquals(400, balance());
        // The dialog closes only after the reward went through and a chat line about it appeared.
        Room.until(() -> room.chat().stream().anyMatch(l -> l.contains("6")) && !reward.isAdded());
    }

    @Test
    public void shortBalanceGoesToWeChatPayAndItsAnswerIsShown() {
        // 250 cents shows as ¥2.5. Typing 4.35 yuan (435 cents) leaves 435 - 250 = 185 cents,
        // shown as ¥1.85, for WeChat to pay.
        open(2, 250);
        room.activity.findViewById(R.id.iv_reward).performClick();
        DialogFragment reward = dialog("liveRewardDialog");
        Room.until(() -> text(reward, R.id.tv_rest).equals("余额：¥2.5"));
        ((EditText) reward.getDialog().findViewById(R.id.et_amount)).setText("4.35");
        assertEquals("立即支付 ¥1.85", text(reward, R.id.tv_buy));
        reward.getDialog().findViewById(R.id.tv_buy).performClick();
        // Robolectric has no WeChat installed, so the app says so. The trade is still opened on
        // the server, and no reward is recorded until it is paid.
        Room.until(() -> room.activity.getString(R.string.not_install_wx_for_pay).equals(toast()));
        List<String> open = room.server.shop.openTradesOf(room.me);
        assertEquals(1, open.size());
        assertTrue(room.server.live.room("101").rewards.isEmpty());
        // A cancel answer comes first, then a success; only the success leads to the
        // reward_success toast.
        weChatAnswersPay(-2);
        weChatAnswersPay(0);
        Room.until(() -> room.activity.getString(R.string.reward_success).equals(toast()));
        // After the server marks the trade paid, the full 435 is recorded as the reward and the
        // balance stays at 250.
        room.server.shop.wxPaid(open.get(0));
        assertEquals(435, (int) room.server.live.room("101").rewards.get(room.me));
        assertEquals(250, balance());
    }

    @Test
    public void productsOpenTheShopPageOrAreBoughtThroughATrade() {
        // Row 1 is the pack that costs 1990 cents; with 5000 cents the trade asks ¥0.00, and
        // buying leaves 5000 - 1990 = 3010.
        open(3, 5000);
        // The pack goes on sale tomorrow: its row counts down, also once it is redrawn as bought.
        room.server.live.room("101").live.getAsJsonArray("products").get(1).getAsJsonObject()
                .addProperty("startTime", System.currentTimeMillis() + 86_400_000L);
        room.activity.findViewById(R.id.iv_goods).performClick();
        DialogFragment products = dialog("liveProductDialog");
        RecyclerView rv = list(products);
        Room.until(() -> rv.getAdapter().getItemCount() == 2);
        click(rv, 1, R.id.tv_buy);
        DialogFragment trade = dialog("tradeDialog");
        assertEquals("《直播专属资料包》", text(trade, R.id.tv_name));
        Room.until(() -> text(trade, R.id.tv_amount).equals("需支付：¥0.00"));
        trade.getDialog().findViewById(R.id.tv_buy).performClick();
        Room.until(() -> "购买成功".equals(toast()));
        // The pack's row is redrawn as bought, and it must still count down to tomorrow's start.
        Room.until(() -> text(row(rv, 1), R.id.tv_countdown).startsWith("距开始"));
        assertEquals(3010, balance());
        Room.until(() -> room.chat().stream().anyMatch(l -> l.endsWith("直播专属资料包")));
        products.dismiss();
        Room.until(() -> !products.isAdded());
        // The dialog is opened again and must load row 1 as bought from the server; buying it
        // again is then refused with a toast.
        room.activity.findViewById(R.id.iv_goods).performClick();
        DialogFragment again = dialog("liveProductDialog");
        RecyclerView list = list(again);
        Room.until(() -> list.getAdapter().getItemCount() == 2 && ((Prds) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(1)).isBuy);
        click(list, 1, R.id.tv_buy);
        assertEquals("您已经购买过该商品!", toast());

        // Row 0 is not bought through a trade: it opens HomeWebActivity on the course's shop page,
        // tagged with this room as its source.
        click(list, 0, R.id.tv_buy);
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.toString(), page.getExtras().toString().contains(room.server.url("files/shop/course.1-501.html?src=course.101")));
    }

    @Test
    public void lotteryFromTheSocketThenWinnersAndMyPrizeReceivedOnce() {
        // The balance is 0 because the lottery costs nothing.
        open(4, 0);
        // Every joined viewer wins, as an earlier test's socket may still be joined to the room.
        room.server.live.room("101").live.getAsJsonObject("lottery").addProperty("winners", Integer.MAX_VALUE);
        // The draw is pushed over the room's socket, and the LotteryDialog appears without any
        // click.
        JsonObject drawn = room.server.live.drawLottery("101");
        List<String> winners = new ArrayList<>();
        drawn.getAsJsonArray("users").forEach(u -> winners.add(u.getAsJsonObject().get("id").getAsString()));
        assertTrue(winners.contains(room.me));
        DialogFragment lottery = dialog("LotteryDialog");
        assertEquals("第1轮抽奖", text(lottery, R.id.lottery_title));
        Room.until(() -> text(lottery, R.id.lottery_tv).equals("本轮共" + winners.size() + "人中奖"));

        room.activity.findViewById(R.id.lottery).performClick();
        DialogFragment result = dialog("LotteryResultDialog");
        // The result dialog holds two pages: winners at index 0 and my gifts at index 1.
        Room.until(() -> result.getChildFragmentManager().getFragments().size() == 2);
        View users = result.getChildFragmentManager().getFragments().get(0).getView();
        View gifts = result.getChildFragmentManager().getFragments().get(1).getView();
        Room.until(() -> texts(users).contains("第1轮") && texts(gifts).contains("定制笔记本"));
        click(gifts.findViewById(R.id.my_gift_rv), 0, R.id.my_gift_receive);
        androidx.appcompat.app.AlertDialog form = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Submitting the empty form is refused with a toast and the form stays open; the first two
        // EditTexts, in touchable order, are then filled in.
        form.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请填写收货人", toast());
        List<EditText> inputs = new ArrayList<>();
        for (View v : form.getWindow().getDecorView().getTouchables()) if (v instanceof EditText) inputs.add((EditText) v);
        inputs.get(0).setText("张三");
        inputs.get(1).setText("上海");
        form.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Room.until(() -> "领取成功".equals(toast()) && texts(gifts).contains("已领取"));

        // A second claim for the same prize, made directly through LiveLogic, is answered by the
        // server with the "prize already claimed" message.
        List<Object> answers = new ArrayList<>();
        FormContents again = new FormContents();
        again.key = "101001";
        again.values = new String[]{"张三", "上海"};
        new LiveLogic((library.common.framework.logic.IResponseHost) msg -> answers.add(msg.obj)).receiveLottery("101", again);
        Room.until(() -> !answers.isEmpty());
        assertEquals("奖品已领取", ((InfoResult<?>) answers.get(0)).getErrmsg());
    }

    @Test
    public void lotteryWithoutAWinLeavesNoPrize() {
        // With 0 winners the dialog says nobody won, and my gifts page shows its empty view with
        // no rows.
        open(7, 0);
        room.server.live.room("101").live.getAsJsonObject("lottery").addProperty("winners", 0);
        room.server.live.drawLottery("101");
        DialogFragment lottery = dialog("LotteryDialog");
        Room.until(() -> text(lottery, R.id.lottery_tv).equals("本轮无人中奖"));
        room.activity.findViewById(R.id.lottery).performClick();
        DialogFragment result = dialog("LotteryResultDialog");
        Room.until(() -> result.getChildFragmentManager().getFragments().size() == 2);
        View gifts = result.getChildFragmentManager().getFragments().get(1).getView();
        Room.until(() -> gifts.findViewById(R.id.my_gift_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) gifts.findViewById(R.id.my_gift_rv)).getAdapter().getItemCount());
    }

    @Test
    public void refreshedWinnersShowEachRoundsOwnOnly() {
        open(9, 0);
        // Rounds are added on the server directly, without a socket draw. Round 2 is added only
        // after the first load, so only a refresh can show it.
        List<JsonObject> rounds = room.server.live.room("101").lotteryRounds;
        rounds.add(round(1, "甲", "乙", "丙"));
        room.activity.findViewById(R.id.lottery).performClick();
        DialogFragment result = dialog("LotteryResultDialog");
        Room.until(() -> result.getChildFragmentManager().getFragments().size() == 2);
        View users = result.getChildFragmentManager().getFragments().get(0).getView();
        Room.until(() -> texts(users).contains("丙"));
        rounds.add(round(2, "丁"));
        refresh(users.findViewById(R.id.lottery_user_srl));
        Room.until(() -> texts(users).contains("丁"));
        // The newest round comes first, and each round lists only its own users under its heading.
        assertEquals(java.util.Arrays.asList("第2轮", "丁", "第1轮", "甲", "乙", "丙"), texts(users).subList(0, 6));
    }

    /**
     * For example, round(2, "丁") gives {"round":2,"users":[{"id":"w丁","nick":"丁"}]}.
     */
    private static JsonObject round(int round, String... nicks) {
        JsonObject r = new JsonObject();
        r.addProperty("round", round);
        com.google.gson.JsonArray users = new com.google.gson.JsonArray();
        for (String nick : nicks) {
            JsonObject u = new JsonObject();
            u.addProperty("id", "w" + nick);
            u.addProperty("nick", nick);
            users.add(u);
        }
        r.add("users", users);
        return r;
    }

    @Test
    public void tradeWithTheBalanceSwitchedOffGoesToWeChat() {
        // With 5000 cents the balance would cover the pack. Switching it off asks the full ¥19.90
        // through WeChat, leaves one open trade and does not touch the balance.
        open(9, 5000);
        room.activity.findViewById(R.id.iv_goods).performClick();
        RecyclerView rv = list(dialog("liveProductDialog"));
        Room.until(() -> rv.getAdapter().getItemCount() == 2);
        click(rv, 1, R.id.tv_buy);
        DialogFragment trade = dialog("tradeDialog");
        Room.until(() -> text(trade, R.id.tv_amount).equals("需支付：¥0.00"));
        ((android.widget.CompoundButton) trade.getDialog().findViewById(R.id.switchButton)).setChecked(false);
        assertEquals("需支付：¥19.90", text(trade, R.id.tv_amount));
        trade.getDialog().findViewById(R.id.tv_buy).performClick();
        Room.until(() -> room.activity.getString(R.string.not_install_wx_for_pay).equals(toast()));
        assertEquals(1, room.server.shop.openTradesOf(room.me).size());
        assertEquals(5000, balance());
    }

    @Test
    public void paySheetTakesTheBalanceInCentsOffTheYuanPrice() {
        // The price is 5 yuan and the balance is 200 cents, so the sheet shows 5 - 200/100 = ¥3.0
        // due and ¥2.0 of balance.
        open(8, 200);
        PayDialog.create("101", 5, () -> { }).show(room.activity.getSupportFragmentManager(), "payDialog");
        DialogFragment pay = dialog("payDialog");
        Room.until(() -> text(pay, R.id.d_pay_price).equals("¥3.0"));
        assertEquals("余额：¥2.0", text(pay, R.id.d_pay_balance));
    }

    @Test
    public void rankTabsRefreshPageAndSayWhenEmpty() {
        open(5, 0);
        // The 25 accounts get zero-padded numbers, e.g. i=3 logs in "86-139000009003". They give
        // 100 to 2500 cents, so the top reward shows as 25.
        for (int i = 0; i < 25; i++) {
            String id = new com.google.gson.JsonParser().parse(room.server.loginFor("86-1390000090" + (i < 10 ? "0" : "") + i))
                    .getAsJsonObject().getAsJsonObject("user").get("id").getAsString();
            room.server.live.room("101").rewards.put(id, 100 * (i + 1));
        }
        room.activity.findViewById(R.id.tv_rank).performClick();
        DialogFragment ranks = dialog("liveRankDialog");
        Room.until(() -> ranks.getChildFragmentManager().getFragments().size() == 2);
        Fragment rewardPage = ranks.getChildFragmentManager().getFragments().get(0);
        Fragment invitePage = ranks.getChildFragmentManager().getFragments().get(1);
        RecyclerView rv = rewardPage.getView().findViewById(R.id.rv);
        // The first page holds 20 rows. Clicking position 20, just past them, loads the last 5.
        Room.until(() -> rv.getAdapter().getItemCount() >= 20);
        assertTrue(texts(rewardPage.getView()).contains("25"));
        Room.until(() -> text(invitePage.getView(), R.id.tv_nodata).equals("暂无邀约数据"));
        click(rv, 20, 0);
        Room.until(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 25);
        // A refresh goes back to the first page of 20, now topped by this account's 99900 cents,
        // shown as 999.
        room.server.live.room("101").rewards.put(room.me, 99900);
        refresh(rewardPage.getView().findViewById(R.id.swipe_refresh));
        Room.until(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 20);
        assertTrue(texts(rewardPage.getView()).contains("999"));
        // Two share clicks make this account the only row on the invite page, which hides its
        // no-data text.
        room.server.live.room("101").shareClicks.put(room.me, 2);
        refresh(invitePage.getView().findViewById(R.id.swipe_refresh));
        RecyclerView invites = invitePage.getView().findViewById(R.id.rv);
        Room.until(() -> ((BaseQuickAdapter<?, ?>) invites.getAdapter()).getData().size() == 1);
        assertEquals(View.GONE, invitePage.getView().findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void shareGoesToWeChatWithATokenAndARecord() {
        open(6, 0);
        room.activity.findViewById(R.id.iv_share).performClick();
        DialogFragment share = dialog("shareDialog");
        share.getDialog().findViewById(R.id.tv_wx_friend).performClick();
        Room.until(() -> room.server.shop.shares.stream().anyMatch(s -> room.me.equals(s.get("userId").getAsString())));
        // The last record is read because earlier tests may have added shares of their own; the
        // channel, content type and room id are checked on it.
        JsonObject record = room.server.shop.shares.get(room.server.shop.shares.size() - 1);
        assertEquals("wxtl", record.get("channel").getAsString());
        assertEquals("vlive", record.get("contentType").getAsString());
        assertEquals("101", record.get("contentId").getAsString());
        Room.until(() -> !share.isAdded());
    }
}
