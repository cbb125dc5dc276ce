/*
 * Robolectric tests of saying in the discussion tab, asking free and paid questions, and the
 * answer list as seen by the asker and by the admin. Each test drives the room screen through
 * HRoom, which is opened for the user given to its constructor. Other users' actions (asking,
 * replying, reading quota and unread counts) go straight to the stub server's API through
 * room.call. Results are checked through toasts, list texts and the server's stored messages,
 * which questionId searches.
 */
package com.cz.wakkaa.ui.live;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.dialog.AnswerDialog;
import com.cz.wakkaa.ui.widget.dialog.PayDialog;
import com.cz.wakkaa.ui.widget.dialog.QuestionDialog;
import com.cz.wakkaa.ui.widget.dialog.SayDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J49–J51: saying, free and paid questions, and the Q&A list for the asker and the admin. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    private HRoom room;

    @After
    public void tearDown() {
        room.close();
    }

    /**
     * Fills the say dialog's edit box and taps submit; the outcome is read from the toast that
     * follows.
     */
    private static void send(DialogFragment say, String text) {
        ((EditText) HRoom.in(say, R.id.d_say_edit)).setText(text);
        HRoom.in(say, R.id.d_say_submit).performClick();
    }

    private static void toast(String text) {
        HRoom.until(() -> text.equals(HRoom.latestToast()));
    }

    /**
     * Posts a question as the given user through the server API. The errcode comes back as a
     * string, and the paid test expects "1" when the user has no quota.
     */
    private String ask(String mobile, String text) {
        JsonObject r = room.call(mobile, "usr/live/send_msg", "liveId", HRoom.ID,
                "content", "{\"ask\":true,\"text\":\"" + text + "\"}");
        return r.get("errcode").getAsString();
    }

    /**
     * Finds the id of the first stored message with ask set to 1 and this exact text. It returns 0
     * when none exists, which the tests use to mean the question was deleted.
     */
    private int questionId(String text) {
        for (JsonObject m : room.server.live.room(HRoom.ID).msgs) {
            if (m.get("ask").getAsInt() == 1 && text.equals(m.getAsJsonObject("payload").get("text").getAsString())) {
                return m.get("id").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void saysInTheDiscussion() {
        room = new HRoom("86-13900000911").open();
        room.tab(1).getView().findViewById(R.id.f_live_say).performClick();
        SayDialog say = room.dialog(SayDialog.class);
        // Text made only of a space is refused with the empty-content toast.
        send(say, " ");
        toast("发言内容不能为空");
        send(say, "大家好");
        toast("发言成功");
        // The sent text must appear among the rows of tab 1.
        HRoom.until(() -> room.rows(1, false).contains("大家好"));
    }

    @Test
    public void freeQuestionThenMuted() {
        room = new HRoom("86-13900000912").open();
        room.click(R.id.hLive_ask);
        send(room.dialog(SayDialog.class), "什么是定投");
        toast("提问成功");
        assertTrue(questionId("什么是定投") != 0);
        // Muting this user on the server must reach the screen as a toast.
        room.server.live.mute(HRoom.ID, room.me, true);
        toast("您已被管理员禁言");
        // The toast record is cleared so the next check sees only what the ask tap shows.
        ShadowToast.reset();
        room.click(R.id.hLive_ask);
        assertEquals("您已被管理员禁言", HRoom.latestToast());
        // Muting everyone must show its toast and also replace the say button's label with the
        // same text.
        room.server.live.muteAll(HRoom.ID, true);
        toast("全体禁言中");
        assertEquals("全体禁言中", ((TextView) room.tab(1).getView().findViewById(R.id.f_live_say)).getText().toString());
    }

    @Test
    public void paidQuestionBuysQuotaFirst() {
        room = new HRoom("86-13900000913");
        // Paid asking is switched on before the server answers anything. A direct question without
        // any bought quota then fails.
        room.live().getAsJsonObject("askSettings").addProperty("pay", true);
        assertEquals("1", ask("86-13900000913", "没买就问"));
        room.open();
        // The balance is topped up only after the room opens, before the paid flow starts.
        room.server.topUp("86-13900000913", 100);
        room.click(R.id.hLive_ask);
        // Tapping pay in the question dialog and then submit in the pay dialog buys quota, after
        // which the say dialog opens with 3 questions left.
        HRoom.in(room.dialog(QuestionDialog.class), R.id.dialog_q_pay).performClick();
        HRoom.in(room.dialog(PayDialog.class), R.id.d_pay_submit).performClick();
        HRoom.until(() -> room.activity.getSupportFragmentManager().findFragmentByTag("SayDialog") != null);
        SayDialog say = room.dialog(SayDialog.class);
        HRoom.until(() -> "（提问机会：3）".equals(((TextView) HRoom.in(say, R.id.d_say_times)).getText().toString()));
        send(say, "怎么配置");
        toast("提问成功");
        // One question spends one of the 3, so the server reports 2 remaining.
        JsonObject quota = room.call("86-13900000913", "usr/live/get_ask_quota", "liveId", HRoom.ID);
        assertEquals(2, quota.getAsJsonObject("result").get("remainingNum").getAsInt());
    }

    @Test
    public void adminRepliesAndDeletes() {
        room = new HRoom("86-13800000002");
        // Two questions are asked by another user before the admin opens the room. The admin then
        // sees a count of 2 and the questions label, and has no ask button.
        ask("86-13900000914", "问题一");
        ask("86-13900000914", "问题二");
        room.open();
        HRoom.until(() -> room.shown(R.id.hLive_answer_num));
        assertEquals("2", ((TextView) room.view(R.id.hLive_answer_num)).getText().toString());
        assertEquals("问题", ((TextView) room.view(R.id.hLive_answer_tv)).getText().toString());
        assertFalse(room.shown(R.id.hLive_ask));
        room.click(R.id.hLive_answer_ll);
        RecyclerView rv = HRoom.in(room.dialog(AnswerDialog.class), R.id.answer_rv);
        HRoom.until(() -> HRoom.texts(rv).size() == 2);
        // Replying to the first question removes it from the admin's list and lowers the count to
        // 1.
        HRoom.clickRow(rv, HRoom.texts(rv).indexOf("问题一"), R.id.answer_admin_reply);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text_input_edit)).setText("先学资产配置");
        input.findViewById(R.id.answer_question).performClick();
        HRoom.until(() -> HRoom.texts(rv).equals(java.util.Collections.singletonList("问题二")));
        HRoom.until(() -> "1".equals(((TextView) room.view(R.id.hLive_answer_num)).getText().toString()));
        // Revoking the remaining question needs a confirmation, and it must also remove the
        // question from the server's messages.
        HRoom.clickRow(rv, 0, R.id.answer_revoke);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        HRoom.until(() -> HRoom.texts(rv).isEmpty() && questionId("问题二") == 0);
        // The asker has one unread answer: the reply to the first question, since the second was
        // deleted unanswered.
        JsonObject unread = room.call("86-13900000914", "usr/live/count_unread_answers", "liveId", HRoom.ID);
        assertEquals(1, unread.get("result").getAsInt());
    }

    @Test
    public void adminRepliesBySayAndByKeyboard() {
        room = new HRoom("86-13800000002");
        ask("86-13900000916", "问题四");
        ask("86-13900000916", "问题五");
        room.open();
        HRoom.until(() -> room.shown(R.id.hLive_answer_num));
        room.click(R.id.hLive_answer_ll);
        RecyclerView rv = HRoom.in(room.dialog(AnswerDialog.class), R.id.answer_rv);
        HRoom.until(() -> HRoom.texts(rv).size() == 2);
        HRoom.clickRow(rv, HRoom.texts(rv).indexOf("问题四"), R.id.answer_admin_reply);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text_input_edit)).setText("答四");
        // The say button of the input dialog sends the reply.
        input.findViewById(R.id.answer_say).performClick();
        HRoom.until(() -> HRoom.texts(rv).equals(java.util.Collections.singletonList("问题五")));
        HRoom.clickRow(rv, 0, R.id.answer_admin_reply);
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.text_input_edit);
        edit.setText("答五");
        // The keyboard's done action on the edit box sends the reply as well, emptying the list.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HRoom.until(() -> HRoom.texts(rv).isEmpty());
    }

    @Test
    public void askerReadsTheAnswer() {
        room = new HRoom("86-13900000915");
        ask("86-13900000915", "问题三");
        // The admin replies through the API before the asker opens the room, linking the reply by
        // replyToId.
        room.call("86-13800000002", "usr/live/send_msg", "liveId", HRoom.ID,
                "content", "{\"ask\":false,\"text\":\"答案三\",\"replyToId\":" + questionId("问题三") + "}");
        room.open();
        HRoom.until(() -> room.shown(R.id.hLive_answer_num));
        room.click(R.id.hLive_answer_ll);
        AnswerDialog answers = room.dialog(AnswerDialog.class);
        RecyclerView rv = HRoom.in(answers, R.id.answer_rv);
        HRoom.until(() -> HRoom.texts(rv).contains("问题三"));
        // Closing the answer dialog after reading must hide the unread badge.
        HRoom.in(answers, R.id.answer_close).performClick();
        HRoom.until(() -> !room.shown(R.id.hLive_answer_num));
    }
}
