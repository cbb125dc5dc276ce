/*
 * Robolectric tests of the landscape live room, driven through HRoom, which holds the stub server,
 * the signed-in user me and the activity, and looks up views, tabs, dialogs and list rows. Each
 * test seeds the room on the server (posts, chat, rewards, mutes, playback, balance) before
 * open(), then changes the server and polls with HRoom.until until the lists, status texts, player
 * state or server records match. tearDown closes the room. One test puts an HttpServer proxy
 * between the app and the stub, through the "wakkaa.api.url" property, to hold back the is_admin
 * call.
 */
package com.cz.wakkaa.ui.live;

import android.view.View;
import android.widget.TextView;

import com.cz.wakkaa.R;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.ui.widget.dialog.LiveUserDialog;
import com.cz.wakkaa.ui.widget.dialog.ManageDialog;
import com.cz.wakkaa.ui.widget.dialog.MaterialsDialog;
import com.cz.wakkaa.ui.widget.dialog.MuteDialog;
import com.cz.wakkaa.ui.widget.dialog.PlayBackPayDialog;
import com.cz.wakkaa.ui.widget.dialog.RateDialog;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.ui.live.fragment.RankFragment;
import com.google.android.material.tabs.TabLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J47, J48, J54–J57: the landscape room opens with its tabs, feed, status, playback, speed and media. */
@RunWith(RobolectricTestRunner.class)
public class HLiveRoomTest {
    private HRoom room;

    @After
    public void tearDown() {
        room.close();
    }

    /**
     * The text of the room's TextView with this id.
     */
    private String text(int id) {
        return ((TextView) room.view(id)).getText().toString();
    }

    @Test
    public void opensWithTabsHistoryAndPlays() throws Exception {
        room = new HRoom("86-13900000901");
        // Posted before open(), so these reach the room through its history and not its socket.
        room.server.live.post(HRoom.ID, "今天讲资产配置");
        room.server.live.say(HRoom.ID, "2", "老师好");
        room.open();
        HRoom.until(() -> room.rows(0, false).contains("今天讲资产配置") && room.rows(1, false).contains("老师好"));
        assertEquals("横屏直播课：理财进阶", text(R.id.tv_title));
        assertEquals("128人参加", text(R.id.hLive_number));
        TabLayout tabs = room.view(R.id.hLive_tl);
        assertEquals(3, tabs.getTabCount());
        assertEquals("排行榜", String.valueOf(tabs.getTabAt(2).getText()));
        // Play state 1 is the state this test expects while the room is live; the pause and end
        // tests expect 2.
        assertTrue(room.delegate().playerView.getPlayState() == 1);
        assertTrue(room.shown(R.id.hLive_ask) && room.shown(R.id.hLive_buy) && !room.shown(R.id.hLive_answer_num));
        assertTrue(room.rows(0, true).contains("老师好"));

        // post returns the stored message, whose id is needed to revoke it.
        int id = room.server.live.post(HRoom.ID, "第一题").get("id").getAsInt();
        HRoom.until(() -> room.rows(0, false).contains("第一题") && room.rows(1, false).contains("第一题")
                && room.rows(0, true).contains("第一题"));
        // Revoking has to take the message out of all three lists it was shown in.
        room.server.live.revoke(HRoom.ID, id);
        HRoom.until(() -> !room.rows(0, false).contains("第一题") && !room.rows(1, false).contains("第一题")
                && !room.rows(0, true).contains("第一题"));

        room.server.live.post(HRoom.ID, "第二题");
        room.server.live.post(HRoom.ID, "第三题");
        Thread.sleep(1000); // both reach the barrage in one turn of the main thread
        HRoom.until(() -> room.rows(0, true).contains("第三题"));
        // The barrage keeps the posting order.
        assertTrue(room.rows(0, true).indexOf("第二题") < room.rows(0, true).indexOf("第三题"));
    }

    /** After a drop the reconnects build one socket; pings left unanswered bring a new one (a new join). */
    @Test
    public void socketComesBackOnceAfterADropAndWhenPongsStop() {
        room = new HRoom("86-13900000908").open();
        // After the drop, 17 seconds of fake time let the reconnect timers fire before the wait
        // for a rejoin.
        room.server.live.dropSockets(HRoom.ID);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(17));
        HRoom.until(() -> room.server.live.joinedUsers(HRoom.ID).contains(room.me));
        LiveRoomTest.settle();
        // Exactly one server connection for me shows the repeated reconnect attempts built one
        // socket and not several.
        assertEquals(1, room.server.live.connections(room.me));
        ((TextView) room.view(R.id.hLive_join_msg)).setText("");
        // The silent room stops answering pings, which must lead to a new socket and a new join.
        room.server.live.room(HRoom.ID).silent = true;
        HRoom.until(() -> text(R.id.hLive_join_msg).startsWith("欢迎"));
    }

    @Test
    public void adminSendsMaterialMutesAndDeletes() {
        room = new HRoom("86-13800000002");
        // User 3 has spoken and has rewards of 100 before the room opens.
        room.server.live.say(HRoom.ID, "3", "乱发广告");
        room.server.live.rewarded(HRoom.ID, "3", 100);
        room.open();
        RecyclerView discussion = room.tab(1).getView().findViewById(R.id.f_live_rv);
        HRoom.until(() -> HRoom.texts(discussion).contains("乱发广告"));
        room.tab(0).getView().findViewById(R.id.f_live_more).performClick();
        // Row 0 of the manage list opens the materials dialog.
        HRoom.clickRow(HRoom.in(room.dialog(ManageDialog.class), R.id.manage_rv), 0, 0);
        MaterialsDialog materials = room.dialog(MaterialsDialog.class);
        // The first child fragment holds the text materials; two are expected, and sending the
        // first posts it to the room.
        RecyclerView texts = materials.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.materials_rv);
        HRoom.until(() -> HRoom.size(texts) == 2);
        HRoom.clickRow(texts, 0, 0);
        HRoom.in(materials, R.id.materials_send).performClick();
        HRoom.until(() -> room.rows(0, false).contains("今天讲资产配置"));

        // The avatar in the row of that message opens the user dialog; tv_btn there mutes user 3
        // on the server.
        HRoom.clickRow(discussion, HRoom.texts(discussion).indexOf("乱发广告"), R.id.answer_avatar);
        room.dialog(LiveUserDialog.class);
        HRoom.until(() -> ((TextView) room.dialog(LiveUserDialog.class).getDialog().findViewById(R.id.tv_reward_num)).getText().toString().startsWith("1"));
        room.dialog(LiveUserDialog.class).getDialog().findViewById(R.id.tv_btn).performClick();
        HRoom.until(() -> room.server.live.room(HRoom.ID).muted.contains("3"));

        // The revoke button asks for confirmation, and the server keeps two messages after the
        // delete.
        HRoom.clickRow(discussion, HRoom.texts(discussion).indexOf("乱发广告"), R.id.answer_revoke);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        HRoom.until(() -> !HRoom.texts(discussion).contains("乱发广告") && room.server.live.room(HRoom.ID).msgs.size() == 2);

        room.tab(0).getView().findViewById(R.id.f_live_more).performClick();
        // Row 3 of the manage list opens the mute dialog, whose mute-all button sets the server
        // flag and shows a toast.
        HRoom.clickRow(HRoom.in(room.dialog(ManageDialog.class), R.id.manage_rv), 3, 0);
        HRoom.in(room.dialog(MuteDialog.class), R.id.mute_muted).performClick();
        HRoom.until(() -> "全体禁言中".equals(HRoom.latestToast()) && room.server.live.room(HRoom.ID).muteAll);
    }

    @Test
    public void adminSendsMaterialsByIdAndFromTheSheetPickedIn() {
        room = new HRoom("86-13800000002").open();
        // Calling the send methods with ids 3 and 4 posts an image and a video material, shown as
        // "img" and "video" rows.
        room.activity.sendImgMsg(false, 3);
        room.activity.sendVideoMsg(false, 4);
        HRoom.until(() -> room.rows(0, false).containsAll(java.util.Arrays.asList("img", "video")));
        MaterialsDialog first = MaterialsDialog.newInstance(HRoom.ID, 0);
        first.show(room.activity.getSupportFragmentManager(), "first");
        HRoom.until(() -> first.getDialog() != null);
        // A second materials dialog is opened while the first is showing; sending from the first
        // must still post.
        MaterialsDialog.newInstance(HRoom.ID, 0).show(room.activity.getSupportFragmentManager(), "second");
        HRoom.until(() -> room.dialogs(MaterialsDialog.class).size() == 2);
        RecyclerView texts = first.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.materials_rv);
        HRoom.until(() -> HRoom.size(texts) == 2);
        HRoom.clickRow(texts, 0, 0);
        HRoom.in(first, R.id.materials_send).performClick();
        HRoom.until(() -> room.rows(0, false).contains("今天讲资产配置"));
    }

    @Test
    public void adminGetsAdminToolsWhenTheVisitAnswersFirst() throws Exception {
        room = new HRoom("86-13800000002");
        room.server.live.muteAll(HRoom.ID, true);
        // The latch holds the is_admin request until the test has seen the viewer's tabs.
        CountDownLatch tabsMade = new CountDownLatch(1);
        // Port 0 takes any free port, and the cached pool lets other calls pass while one thread
        // waits on the latch.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", ex -> forward(ex, room.server.baseUrl(), tabsMade));
        proxy.start();
        // Points the app's API calls at the proxy; finally points them back at the stub.
        System.setProperty("wakkaa.api.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
        try {
            room.open();
            // Before is_admin is answered the room shows the viewer's tabs, without the more
            // button.
            assertEquals(View.GONE, room.tab(0).getView().findViewById(R.id.f_live_more).getVisibility());
            // The mute answer (the room is muted for all) reaches the viewer's tabs before is_admin is let through.
            TextView viewerSay = room.tab(0).getView().findViewById(R.id.f_live_say);
            HRoom.until(() -> "您已被管理员禁言".equals(viewerSay.getText().toString()));
            // Releasing the latch lets is_admin through, and the tabs must be rebuilt with the
            // admin's more button.
            tabsMade.countDown();
            HRoom.until(() -> room.tab(0) != null
                    && room.tab(0).getView().findViewById(R.id.f_live_more).getVisibility() == View.VISIBLE);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            TextView say = room.tab(0).getView().findViewById(R.id.f_live_say);
            // After the rebuild the admin's say field is enabled with its hint, even though the
            // room is muted for all.
            assertTrue(say.isEnabled() && "我想说...".equals(say.getText().toString()));
        } finally {
            // Counting down again releases a proxy thread that may still be waiting if the test
            // failed early.
            tabsMade.countDown();
            System.setProperty("wakkaa.api.url", room.server.baseUrl());
            proxy.stop(0);
        }
    }

    /** Passes a call on to the stub server; is_admin only once the tabs are made. */
    private static void forward(HttpExchange ex, String to, CountDownLatch tabsMade) throws IOException {
        // The path keeps the query string and drops the leading slash, so it can be appended to
        // the stub's base URL.
        String path = ex.getRequestURI().toString().substring(1);
        try {
            // Only is_admin waits; an interrupt becomes an IOException.
            if (path.startsWith("usr/live/is_admin")) tabsMade.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(to + path).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        // Only these two request headers are passed on.
        for (String name : new String[]{"Content-Type", "session"}) {
            if (ex.getRequestHeaders().containsKey(name)) c.setRequestProperty(name, ex.getRequestHeaders().getFirst(name));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        // A body is written only when the request had one, and setDoOutput must come before
        // getOutputStream.
        if (body.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        byte[] answer = c.getInputStream().readAllBytes();
        // The whole reply is read first so its length can be sent with the status.
        ex.sendResponseHeaders(c.getResponseCode(), answer.length);
        ex.getResponseBody().write(answer);
        ex.close();
    }

    @Test
    public void statusFromTheSocketThenRemindMe() {
        room = new HRoom("86-13900000902").open();
        // Suspending shows the status text and stops the player; resuming hides it and plays
        // again.
        room.server.live.suspend(HRoom.ID);
        HRoom.until(() -> room.shown(R.id.hLive_live_status) && room.delegate().playerView.getPlayState() == 2);
        assertEquals("直播暂停", text(R.id.hLive_live_status));
        room.server.live.resume(HRoom.ID);
        HRoom.until(() -> !room.shown(R.id.hLive_live_status) && room.delegate().playerView.getPlayState() == 1);
        // A personal mute shows in the second tab's say field, and lifting it shows a toast.
        room.server.live.mute(HRoom.ID, room.me, true);
        HRoom.until(() -> "您已被管理员禁言".equals(((TextView) room.tab(1).getView().findViewById(R.id.f_live_say)).getText().toString()));
        room.server.live.mute(HRoom.ID, room.me, false);
        HRoom.until(() -> "您已被管理员解除禁言".equals(HRoom.latestToast()));
        // Ending the room offers a reminder, shows the generating label and the rate button, and
        // stops the player.
        room.server.live.end(HRoom.ID);
        HRoom.until(() -> "完成后通知我".equals(text(R.id.hLive_live_status)));
        assertEquals("录播正在生成中…", text(R.id.hLive_live_generating));
        assertTrue(room.shown(R.id.hLive_rate) && room.delegate().playerView.getPlayState() == 2);
        // Clicking the status asks for a reminder, recorded on the server for me.
        room.click(R.id.hLive_live_status);
        HRoom.until(() -> "提醒已设置".equals(text(R.id.hLive_live_status)));
        assertTrue(room.server.live.room(HRoom.ID).playbackReminded.contains(room.me));
    }

    @Test
    public void paidPlaybackPlaysInPlaceAtTheChosenSpeed() {
        room = new HRoom("86-13900000903");
        // The room's data is changed before open(), together with a ready playback and a balance
        // of 990.
        room.live().addProperty("liveState", 6);
        room.server.live.playbackReady(HRoom.ID);
        room.server.topUp("86-13900000903", 990);
        room.open();
        HRoom.until(() -> "查看回放".equals(text(R.id.hLive_live_status)));
        assertEquals(2, room.delegate().playerView.getPlayState());
        room.click(R.id.hLive_live_status);
        // The mute is added after the room opened and before the purchase, so the wait below shows
        // the rebuilt tabs read the mute again.
        room.server.live.room(HRoom.ID).muted.add(room.me);
        HRoom.in(room.dialog(PlayBackPayDialog.class), R.id.playback_pay).performClick();
        HRoom.until(() -> room.server.live.room(HRoom.ID).playbackBought.contains(room.me)
                && room.activity.getSupportFragmentManager().findFragmentByTag("PlayBackPayDialog") == null);
        HRoom.until(() -> room.tab(1) != null
                && "您已被管理员禁言".equals(((TextView) room.tab(1).getView().findViewById(R.id.f_live_say)).getText().toString()));
        // The second click plays the bought playback in place and hides the status.
        room.click(R.id.hLive_live_status);
        HRoom.until(() -> room.delegate().playerView.getPlayState() == 1 && !room.shown(R.id.hLive_live_status));
        room.click(R.id.hLive_rate);
        // Row 1 of the rate dialog sets the speed shown on the rate button.
        HRoom.clickRow(HRoom.in(room.dialog(RateDialog.class), R.id.rv), 1, 0);
        HRoom.until(() -> "1.5倍速".equals(text(R.id.hLive_rate)));
    }

    @Test
    public void teacherVideoPlaysAndImageOpens() {
        room = new HRoom("86-13900000904");
        for (String kind : new String[]{"imgMaterialId\":3", "videoMaterialId\":4"}) {
            // Another user sends the image and video materials before the room opens, as JSON
            // content.
            room.call("86-13800000002", "usr/live/send_msg", "liveId", HRoom.ID, "content", "{\"" + kind + "}");
        }
        room.open();
        RecyclerView teacher = room.tab(0).getView().findViewById(R.id.f_live_rv);
        HRoom.until(() -> HRoom.texts(teacher).equals(java.util.Arrays.asList("img", "video")));
        // Clicking the video in the teacher's row switches the player to mode 2.
        HRoom.clickRow(teacher, 1, R.id.answer_content_view);
        assertEquals(2, room.delegate().playerView.getPlayMode());
        // Clicking the image opens ImageViewerActivity.
        HRoom.clickRow(teacher, 0, R.id.answer_content_img);
        android.content.Intent viewer = org.robolectric.Shadows.shadowOf(room.activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
    }

    @Test
    public void rankTabPagesRewardsKeepsThemAndShares() {
        room = new HRoom("86-13900000905");
        // Me with 500, then 32 more users with rewards of 100 to 131, each id taken from its login
        // reply.
        room.server.live.rewarded(HRoom.ID, room.me, 500);
        for (int i = 0; i < 32; i++) {
            String id = new com.google.gson.JsonParser().parse(room.server.loginFor("86-1390000095" + (10 + i)))
                    .getAsJsonObject().getAsJsonObject("user").get("id").getAsString();
            room.server.live.rewarded(HRoom.ID, id, 100 + i);
        }
        room.open();
        ((TabLayout) room.view(R.id.hLive_tl)).getTabAt(2).select();
        RankFragment rewards = room.dialogs(RankFragment.class).get(0);
        RecyclerView list = rewards.getView().findViewById(R.id.f_rank_rv);
        // The first page of the rank list holds 27 rows.
        HRoom.untilNow(() -> HRoom.size(list) == 27);
        // The list's 50 ms full-page check runs before the list is laid out at full height, as on a screen.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // My own row shows 500 as ¥ 5.00.
        assertEquals("¥ 5.00", ((TextView) rewards.getView().findViewById(R.id.item_rank_value)).getText().toString());
        // Clicking the last row loads more, up to 30 rows.
        HRoom.clickRow(list, 26, 0);
        HRoom.untilNow(() -> HRoom.size(list) == 30);
        assertEquals("¥ 5.00", ((TextView) rewards.getView().findViewById(R.id.f_rank_1).findViewById(R.id.rank_value)).getText().toString());
        // After 31 seconds of fake time and a pass of the looper, my own value is still shown.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        HRoom.until(() -> true);
        assertEquals("¥ 5.00", ((TextView) rewards.getView().findViewById(R.id.item_rank_value)).getText().toString());
        room.click(R.id.f_rank_share_rl);
        room.dialog(ShareDialog.class);
    }

    @Test
    public void historyPagesBackToTheStart() throws Exception {
        room = new HRoom("86-13900000906");
        // 25 lines from user 3; the first load shows the newest 20, so the list starts at 第6句.
        for (int i = 1; i <= 25; i++) room.server.live.say(HRoom.ID, "3", "第" + i + "句");
        room.open();
        HRoom.until(() -> room.rows(1, false).size() == 20);
        assertEquals("第6句", room.rows(1, false).get(0));
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = room.tab(1).getView().findViewById(R.id.f_live_srl);
        // The refresh listener is private, so it is read by reflection and called as a pull would.
        java.lang.reflect.Field listener = pull.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Paging back loads the first five lines, shows the no-more toast and turns off pulling.
        HRoom.until(() -> room.rows(1, false).size() == 25 && "没有更多内容了".equals(HRoom.latestToast()));
        assertEquals("第1句", room.rows(1, false).get(0));
        assertEquals("第25句", room.rows(1, false).get(24));
        assertTrue(!pull.isEnabled());
    }

    @Test
    public void rewardProductsLotteryShareCastingAndFullScreen() {
        room = new HRoom("86-13900000907");
        room.server.topUp("86-13900000907", 1000);
        room.open();
        room.tab(1).getView().findViewById(R.id.f_live_reward).performClick();
        androidx.fragment.app.DialogFragment reward = room.dialog(com.cz.wakkaa.ui.widget.dialog.LiveRewardDialog.class);
        // A top-up of 1000 is shown as ¥10, so amounts are in hundredths.
        HRoom.until(() -> "余额：¥10".equals(((TextView) HRoom.in(reward, R.id.tv_rest)).getText().toString()));
        // Row 1 of the reward dialog gives a reward of ¥6.00, announced by name and added to the
        // discussion.
        HRoom.clickRow(HRoom.in(reward, R.id.rv), 1, 0);
        HRoom.in(reward, R.id.tv_buy).performClick();
        HRoom.until(() -> text(R.id.hLive_user_name).endsWith("打赏了讲师 ¥6.00") && room.rows(1, false).contains("reward"));
        room.click(R.id.hLive_buy);
        room.dialog(com.cz.wakkaa.ui.widget.dialog.LiveProductDialog.class);
        room.click(R.id.hLive_lottery);
        room.dialog(com.cz.wakkaa.ui.widget.dialog.LotteryResultDialog.class);
        // A draw on the server opens the lottery dialog.
        room.server.live.drawLottery(HRoom.ID);
        room.dialog(com.cz.wakkaa.ui.widget.dialog.LotteryDialog.class);
        room.click(R.id.hLive_share);
        room.dialog(ShareDialog.class);
        // The cast button starts ScreeningActivity.
        room.click(R.id.screening_tv);
        assertEquals(com.cz.wakkaa.ui.home.ScreeningActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(room.activity).getNextStartedActivity().getComponent().getClassName());
        room.click(R.id.hLive_full_screen);
        // Full screen switches the player to mode 2.
        assertEquals(2, room.delegate().playerView.getPlayMode());
    }
}
