package com.cz.wakkaa.ui.live;

import android.widget.TextView;

import com.cz.wakkaa.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
