package com.cz.wakkaa.ui.live;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    private String text(int id) {
        return ((TextView) room.view(id)).getText().toString();
    }

    @Test
    public void opensWithTabsHistoryAndPlays() {
        room = new HRoom("86-13900000901");
        room.server.live.post(HRoom.ID, "今天讲资产配置");
        room.server.live.say(HRoom.ID, "2", "老师好");
        room.open();
        Room.until(() -> room.rows(0, false).contains("今天讲资产配置") && room.rows(1, false).contains("老师好"));
        assertEquals("横屏直播课：理财进阶", text(R.id.tv_title));
        assertEquals("128人参加", text(R.id.hLive_number));
        TabLayout tabs = room.view(R.id.hLive_tl);
        assertEquals(3, tabs.getTabCount());
        assertEquals("排行榜", String.valueOf(tabs.getTabAt(2).getText()));
        assertTrue(room.delegate().playerView.getPlayState() == 1);
        assertTrue(room.shown(R.id.hLive_ask) && room.shown(R.id.hLive_buy) && !room.shown(R.id.hLive_answer_num));
        assertTrue(room.rows(0, true).contains("老师好"));

        int id = room.server.live.post(HRoom.ID, "第一题").get("id").getAsInt();
        Room.until(() -> room.rows(0, false).contains("第一题") && room.rows(1, false).contains("第一题")
                && room.rows(0, true).contains("第一题"));
        room.server.live.revoke(HRoom.ID, id);
        Room.until(() -> !room.rows(0, false).contains("第一题") && !room.rows(1, false).contains("第一题")
                && !room.rows(0, true).contains("第一题"));
    }

    @Test
    public void adminSendsMaterialMutesAndDeletes() {
        room = new HRoom("86-13800000002");
        room.server.live.say(HRoom.ID, "3", "乱发广告");
        room.open();
        RecyclerView discussion = room.tab(1).getView().findViewById(R.id.f_live_rv);
        Room.until(() -> HRoom.texts(discussion).contains("乱发广告"));
        room.tab(0).getView().findViewById(R.id.f_live_more).performClick();
        HRoom.clickRow(HRoom.in(room.dialog(ManageDialog.class), R.id.manage_rv), 0, 0);
        MaterialsDialog materials = room.dialog(MaterialsDialog.class);
        RecyclerView texts = materials.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.materials_rv);
        Room.until(() -> HRoom.size(texts) == 2);
        HRoom.clickRow(texts, 0, 0);
        HRoom.in(materials, R.id.materials_send).performClick();
        Room.until(() -> room.rows(0, false).contains("今天讲资产配置"));

        HRoom.clickRow(discussion, HRoom.texts(discussion).indexOf("乱发广告"), R.id.answer_avatar);
        room.dialog(LiveUserDialog.class);
        Room.until(() -> ((TextView) room.dialog(LiveUserDialog.class).getDialog().findViewById(R.id.tv_btn)).getText().length() > 0);
        room.dialog(LiveUserDialog.class).getDialog().findViewById(R.id.tv_btn).performClick();
        Room.until(() -> room.server.live.room(HRoom.ID).muted.contains("3"));

        HRoom.clickRow(discussion, HRoom.texts(discussion).indexOf("乱发广告"), R.id.answer_revoke);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Room.until(() -> !HRoom.texts(discussion).contains("乱发广告") && room.server.live.room(HRoom.ID).msgs.size() == 1);

        room.tab(0).getView().findViewById(R.id.f_live_more).performClick();
        HRoom.clickRow(HRoom.in(room.dialog(ManageDialog.class), R.id.manage_rv), 3, 0);
        HRoom.in(room.dialog(MuteDialog.class), R.id.mute_muted).performClick();
        Room.until(() -> "全体禁言中".equals(HRoom.latestToast()) && room.server.live.room(HRoom.ID).muteAll);
    }

    @Test
    public void statusFromTheSocketThenRemindMe() {
        room = new HRoom("86-13900000902").open();
        room.server.live.suspend(HRoom.ID);
        Room.until(() -> room.shown(R.id.hLive_live_status) && room.delegate().playerView.getPlayState() == 2);
        assertEquals("直播暂停", text(R.id.hLive_live_status));
        room.server.live.resume(HRoom.ID);
        Room.until(() -> !room.shown(R.id.hLive_live_status) && room.delegate().playerView.getPlayState() == 1);
        room.server.live.mute(HRoom.ID, room.me, true);
        Room.until(() -> "您已被管理员禁言".equals(((TextView) room.tab(1).getView().findViewById(R.id.f_live_say)).getText().toString()));
        room.server.live.mute(HRoom.ID, room.me, false);
        Room.until(() -> "您已被管理员解除禁言".equals(HRoom.latestToast()));
        room.server.live.end(HRoom.ID);
        Room.until(() -> "完成后通知我".equals(text(R.id.hLive_live_status)));
        assertEquals("录播正在生成中…", text(R.id.hLive_live_generating));
        assertTrue(room.shown(R.id.hLive_rate) && room.delegate().playerView.getPlayState() == 2);
        room.click(R.id.hLive_live_status);
        Room.until(() -> "提醒已设置".equals(text(R.id.hLive_live_status)));
        assertTrue(room.server.live.room(HRoom.ID).playbackReminded.contains(room.me));
    }

    @Test
    public void paidPlaybackPlaysInPlaceAtTheChosenSpeed() {
        room = new HRoom("86-13900000903");
        room.live().addProperty("liveState", 6);
        room.server.live.playbackReady(HRoom.ID);
        room.server.topUp("86-13900000903", 990);
        room.open();
        Room.until(() -> "查看回放".equals(text(R.id.hLive_live_status)));
        assertEquals(2, room.delegate().playerView.getPlayState());
        room.click(R.id.hLive_live_status);
        room.server.live.room(HRoom.ID).muted.add(room.me);
        HRoom.in(room.dialog(PlayBackPayDialog.class), R.id.playback_pay).performClick();
        Room.until(() -> room.server.live.room(HRoom.ID).playbackBought.contains(room.me)
                && room.activity.getSupportFragmentManager().findFragmentByTag("PlayBackPayDialog") == null);
        Room.until(() -> true);
        room.click(R.id.hLive_live_status);
        Room.until(() -> room.delegate().playerView.getPlayState() == 1 && !room.shown(R.id.hLive_live_status));
        assertEquals("您已被管理员禁言", ((TextView) room.tab(1).getView().findViewById(R.id.f_live_say)).getText().toString());
        room.click(R.id.hLive_rate);
        HRoom.clickRow(HRoom.in(room.dialog(RateDialog.class), R.id.rv), 1, 0);
        Room.until(() -> "1.5倍速".equals(text(R.id.hLive_rate)));
    }

    @Test
    public void teacherVideoPlaysAndImageOpens() {
        room = new HRoom("86-13900000904");
        for (String kind : new String[]{"imgMaterialId\":3", "videoMaterialId\":4"}) {
            room.call("86-13800000002", "usr/live/send_msg", "liveId", HRoom.ID, "content", "{\"" + kind + "}");
        }
        room.open();
        RecyclerView teacher = room.tab(0).getView().findViewById(R.id.f_live_rv);
        Room.until(() -> HRoom.texts(teacher).equals(java.util.Arrays.asList("img", "video")));
        HRoom.clickRow(teacher, 1, R.id.answer_content_view);
        assertEquals(2, room.delegate().playerView.getPlayMode());
        HRoom.clickRow(teacher, 0, R.id.answer_content_img);
        android.content.Intent viewer = org.robolectric.Shadows.shadowOf(room.activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
    }

    @Test
    public void rankTabPagesRewardsKeepsThemAndShares() {
        room = new HRoom("86-13900000905");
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
        Room.until(() -> HRoom.size(list) == 27);
        assertEquals("¥ 5.00", ((TextView) rewards.getView().findViewById(R.id.item_rank_value)).getText().toString());
        HRoom.clickRow(list, 26, 0);
        Room.until(() -> HRoom.size(list) == 30);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        Room.until(() -> true);
        assertEquals("¥ 5.00", ((TextView) rewards.getView().findViewById(R.id.item_rank_value)).getText().toString());
        room.click(R.id.f_rank_share_rl);
        room.dialog(ShareDialog.class);
    }
}
