/*
 * These tests open each generic dialog on a bare AppCompatActivity and check that it hands the
 * user's choice or text back through its callback and closes when it should. Every callback
 * appends to got in order, so the asserts read got by index or as a whole string.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cz.wakkaa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J60: the generic dialogs open from their factories and hand the choice or text back. */
@RunWith(RobolectricTestRunner.class)
public class GenericDialogsTest {
    private AppCompatActivity activity;
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void moreDialogRankRowCallsBackAndCloses() {
        MoreDialog dialog = MoreDialog.create("101", () -> got.add("rank"));
        dialog.show(activity.getSupportFragmentManager(), "more");
        // Idling commits the show transaction, so getDialog returns the created dialog.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.more_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void textMsgInputSendsTrimmedTextAndRefusesBlank() {
        TextMsgInputDialog dialog = new TextMsgInputDialog(activity, R.style.InputDialog);
        dialog.setmOnTextSendListener((msg, open) -> got.add(msg));
        dialog.show();
        EditText edit = dialog.findViewById(R.id.send_edit);
        // Text that is blank after trimming is refused with a toast and never reaches the
        // listener, so got later holds only the trimmed "你好".
        edit.setText("   ");
        dialog.findViewById(R.id.send_msg).performClick();
        assertEquals("说点什么吧！", ShadowToast.getTextOfLatestToast());
        edit.setText(" 你好 ");
        dialog.findViewById(R.id.send_msg).performClick();
        assertEquals("[你好]", got.toString());
        assertFalse(dialog.isShowing());
        // After the dialog is shown again, the keyboard's done action sends the text just as the
        // send button does.
        dialog.show();
        edit.setText("再见");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("[你好, 再见]", got.toString());
    }

    @Test
    public void commonDialogButtonsReportWhich() {
        // Passing an empty title shows only the message; the listener gets the pressed button's
        // which value.
        CommonDialog.showDialog(activity, "", "退出登录？", (d, which) -> got.add(which));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, got.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void iosDialogSubmitConfirmsCancelRefuses() {
        IOSDialog dialog = new IOSDialog(activity, R.style.dialog, "是否申请和老师连麦？",
                (Dialog d, boolean confirm) -> got.add(confirm)).setTitle("申请连麦");
        dialog.show();
        // Submit reports true but keeps the dialog open; only cancel, which reports false, closes
        // it.
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(Boolean.TRUE, got.get(0));
        assertEquals(Boolean.FALSE, got.get(1));
        assertFalse(dialog.isShowing());
    }
}
