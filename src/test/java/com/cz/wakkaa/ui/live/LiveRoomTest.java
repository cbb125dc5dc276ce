/*
 * Robolectric tests for the portrait live room 101. Each test makes a Room for a phone number and
 * seeds the stub server with posts, rewards, purchases, mutes or play URLs. It then opens the
 * activity and polls with until until the feed, toasts or server state match. Server-side actions
 * taken during a test reach the app over its socket, which also covers reconnects, unanswered
 * pings, and pause and resume. tearDown closes the room after every test, so each test must assign
 * room first.
 */
package com.cz.wakkaa.ui.live;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J33–J37: the portrait room opens, shows its feed, sends chat, toggles chat and opens user cards. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Set by each test; tearDown closes it.
     */
    private Room room;

    @After
    public void tearDown() {
        room.close();
    }

    private String text(int id) {
        return ((TextView) room.view(id)).getText().toString();
    }

    @Test
    public void opensWithDetailsHistoryAndPlaysTheLive() throws Exception {
        room = new Room("86-13900000133");
        // Seeded before open so the post, a reward of 1800 from user "2" and a stored mute are
        // already history when the room loads.
        room.server.live.post("101", "早上好");
        room.server.live.rewarded("101", "2", 1800);
        room.server.live.mute("101", room.me, true);
        room.open();
        Room.until(() -> room.playing() && !room.shown(R.id.loading_pbar) && room.chat().contains("王老师: 早上好"));
        assertEquals("王老师", text(R.id.tv_name));
        assertEquals("欢迎来到直播间，请文明发言", text(R.id.tv_notice));
        assertTrue(room.shown(R.id.iv_goods) && room.shown(R.id.lottery) && room.shown(R.id.iv_request_rtc));
        assertFalse(room.shown(R.id.rl_pause));
        // The single seeded reward gives one rank row.
        Room.until(() -> ((RecyclerView) room.view(R.id.reward_rank_rv)).getAdapter().getItemCount() == 1);
        // The audience answer, which carries the stored mute, has reached the room: it shows nothing of its own.
        java.lang.reflect.Field isMute = room.delegate().getClass().getDeclaredField("isMute");
        isMute.setAccessible(true);
        Room.until(() -> {
            try {
                return isMute.getBoolean(room.delegate());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // While muted, tapping talk toasts the muted string instead of opening the input.
        room.view(R.id.iv_talk).performClick();
        assertEquals(room.activity.getString(R.string.muted), ShadowToast.getTextOfLatestToast());
        room.joined();
    }

    @Test
    public void feedShowsLinesRowsAndRevokes() {
        room = new Room("86-13900000134").open().joined();
        // A one-element array lets the anonymous observer write the count. It keeps the largest
        // count seen on onChanged, so a later shrink does not hide the peak.
        int[] giftRows = {0};
        RecyclerView.Adapter<?> gifts = ((RecyclerView) room.view(R.id.reward_rv)).getAdapter();
        gifts.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                giftRows[0] = Math.max(giftRows[0], gifts.getItemCount());
            }
        });
        int id = room.server.live.post("101", "第一题").get("id").getAsInt();
        room.server.live.rewarded("101", "2", 600);
        room.server.live.bought("101", "2", "投资入门精讲");
        // At least four lines: the join line, the post, the purchase and the reward.
        Room.until(() -> room.chat().contains("王老师: 第一题") && room.chat().size() >= 4);
        assertTrue(room.chat().contains(room.activity.getString(R.string.user_join_room)));
        assertTrue(room.chat().contains("管理员小李: 投资入门精讲"));
        // The rewarding user's line must contain 6, from the 600 reward.
        assertTrue(room.chat().stream().anyMatch(l -> l.startsWith("管理员小李: ") && l.contains("6")));
        Room.until(() -> giftRows[0] == 2);
        // Uses the id the server returned for the post.
        room.server.live.revoke("101", id);
        Room.until(() -> !room.chat().contains("王老师: 第一题"));
    }

    @Test
    public void sendsALineThatComesBackOnTheSocket() {
        room = new Room("86-13900000135").open().joined();
        room.activity.findViewById(R.id.iv_talk).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.send_msg).performClick();
        // An empty send only toasts a prompt.
        assertEquals("说点什么吧！", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input_message)).setText("老师好");
        input.findViewById(R.id.send_msg).performClick();
        // Accepts either ": " followed by the text or any line ending with the text.
        Room.until(() -> room.chat().contains(": 老师好") || room.chat().stream().anyMatch(l -> l.endsWith("老师好")));
        room.activity.findViewById(R.id.iv_talk).performClick();
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message);
        edit.setText("再问一句");
        // The IME done action sends just as the send button does.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Room.until(() -> room.chat().stream().anyMatch(l -> l.endsWith("再问一句")));
    }

    @Test
    public void mutedViewerCannotSend() {
        room = new Room("86-13900000136").open().joined();
        room.activity.findViewById(R.id.iv_talk).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        room.server.live.mute("101", room.me, true);
        // The mute arrives while the input dialog is still open, and the room toasts it.
        Room.until(() -> room.activity.getString(R.string.muted).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) input.findViewById(R.id.et_input_message)).setText("还能说吗");
        input.findViewById(R.id.send_msg).performClick();
        // The send from the dialog opened before the mute is refused with this toast.
        Room.until(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        room.activity.findViewById(R.id.iv_talk).performClick();
        assertEquals(room.activity.getString(R.string.muted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatTogglesNoticeClosesAndBadgeCountsNewLines() {
        room = new Room("86-13900000136").open().joined();
        room.view(R.id.iv_tan).performClick();
        // iv_tan hides and restores the chat list, the talk button and the notice together.
        assertFalse(room.shown(R.id.chat_msg_rv) || room.shown(R.id.iv_talk) || room.shown(R.id.ll_notice));
        room.view(R.id.iv_tan).performClick();
        assertTrue(room.shown(R.id.chat_msg_rv) && room.shown(R.id.iv_talk) && room.shown(R.id.ll_notice));
        room.view(R.id.iv_notice_close).performClick();
        assertFalse(room.shown(R.id.ll_notice));
        for (int i = 0; i < 8; i++) room.server.live.post("101", "第" + i + "行");
        // Eight posts plus the join line give at least nine lines.
        Room.until(() -> room.chat().size() >= 9);
        ((RecyclerView) room.view(R.id.chat_msg_rv)).smoothScrollToPosition(0);
        room.server.live.post("101", "新的一行");
        Room.until(() -> room.chat().contains("王老师: 新的一行"));
        room.server.live.post("101", "又一行");
        Room.until(() -> room.shown(R.id.new_msg_tv));
        assertTrue(text(R.id.new_msg_tv).endsWith("条新消息"));
    }

    @Test
    public void adminMutesAndUnmutesAViewerFromTheUserCard() {
        room = new Room("86-13800000002");
        // The viewer logs in separately only to learn its user id; the room itself is opened by
        // the first number.
        String viewer = new Gson().fromJson(room.server.loginFor("86-13900000137"), LoginResp.class).user.id;
        room.open().joined();
        room.server.live.say("101", viewer, "请问老师");
        // Runs mute and then unmute. Each pass opens the card from the viewer's row, checks the
        // button label, then waits for both the server's muted set and the chat notice.
        for (boolean mute : new boolean[]{true, false}) {
            Room.until(() -> row("请问老师") != null);
            row("请问老师").performClick();
            Room.until(() -> userCardButton() != null && userCardButton().getVisibility() == View.VISIBLE);
            assertEquals(room.activity.getString(mute ? R.string.mute : R.string.unmute), userCardButton().getText().toString());
            userCardButton().performClick();
            Room.until(() -> room.server.live.room("101").muted.contains(viewer) == mute
                    && room.chat().contains(room.activity.getString(mute ? R.string.muted_msg : R.string.unmuted_msg)));
        }
    }

    /** Lets the room run a second or two of real time, for what the socket may still bring. */
    static void settle() {
        int[] steps = {0};
        // The condition turns true on its 101st call, so until makes 100 passes.
        Room.until(() -> ++steps[0] > 100);
    }

    /** Reconnects queued while the socket is down build one socket; pings left unanswered bring a new one. */
    @Test
    public void socketComesBackOnceAfterADropAndWhenPongsStop() throws InterruptedException {
        room = new Room("86-13900000138").open().joined();
        room.server.live.dropSockets("101");
        // Waits in real time so the drop has taken effect before the two reconnect requests.
        Thread.sleep(500);
        room.delegate().reConnectWs();
        room.delegate().reConnectWs();
        room.joined();
        settle();
        // Two queued reconnects must leave exactly one connection on the server.
        assertEquals(1, room.server.live.connections(room.me));
        String join = room.activity.getString(R.string.user_join_room);
        // Counts join lines now, so a new socket shows up as one more.
        long joins = room.chat().stream().filter(l -> l.endsWith(join)).count();
        room.server.live.room("101").silent = true;
        // silent makes the server leave pings unanswered. HRoom.until's 100 ms steps and 30 s
        // deadline give the ping loop time to notice and reconnect.
        HRoom.until(() -> room.chat().stream().filter(l -> l.endsWith(join)).count() > joins);
    }

    /** A reconnect queued before a pause opens nothing; the visit on resume gives the stream its own URL. */
    @Test
    public void pausedRoomStaysOffTheSocketAndResumesOnItsNewStream() {
        room = new Room("86-13900000139");
        com.google.gson.JsonArray urls = room.server.live.room("101").live.getAsJsonArray("playUrls");
        // Drops the first play URL, so the entry changed later is the one the room plays.
        urls.remove(0);
        room.open().joined();
        // The socket thread starts the ping loop after the join packet; the join line it reads next shows it did.
        Room.until(() -> room.playing() && room.chat().stream().anyMatch(l -> l.endsWith(room.activity.getString(R.string.user_join_room))));
        room.delegate().reConnectWs();
        // The reconnect is queued just before the pause.
        room.controller.pause();
        settle();
        // While paused, the user must not be on the server's joined list.
        assertFalse(room.server.live.joinedUsers("101").contains(room.me));
        // Changed while paused, so only a fresh visit on resume can pick up the new URL.
        urls.get(0).getAsJsonObject().addProperty("url", "live/101_hd2.flv");
        room.controller.resume();
        Room.until(room::playing);
        room.view(R.id.screening_tv).performClick();
        // The screening button starts an activity whose url extra must be the new stream.
        assertTrue(org.robolectric.Shadows.shadowOf(room.activity).getNextStartedActivity().getStringExtra("url").endsWith("101_hd2.flv"));
    }

    private View row(String text) {
        RecyclerView rv = room.view(R.id.chat_msg_rv);
        // Scans only the list's attached child views, so the row must already be laid out. It
        // returns the tv_message view, not the whole row.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView line = rv.getChildAt(i).findViewById(R.id.tv_message);
            if (line.getText().toString().contains(text)) return line;
        }
        return null;
    }

    private TextView userCardButton() {
        // The card is found by tag and counts only once its view exists.
        Fragment card = room.activity.getSupportFragmentManager().findFragmentByTag("liveUserDialog");
        return card == null || card.getView() == null ? null : card.getView().findViewById(R.id.tv_btn);
    }
}
