/*
 * Robolectric tests of the one-to-one chat screen, built on `ImTest`'s helpers: sign in, open a
 * chat with a peer, read the shown messages, find panel cells, find started activities, and leave.
 * The first test writes a JPEG into the public pictures folder so the album action has a picture
 * to send. It then sends text, an emoji, a custom face, the picture and a photo, and checks the
 * draft on reopening and the peer's view after switching users. The second test drives the
 * keyboard, faces, more and voice panels through taps and raw touch events.
 */
package com.brirelio.immodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.immodule.ui.ImC2CChatActivity;
import com.brirelio.immodule.ui.camera.ImCameraActivity;
import com.tencent.qcloud.tuikit.tuichat.component.face.Emoji;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.face.RecentEmojiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collection;

/** The chat screen: sending, drafts, and the input panels. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends ImTest {

    /**
     * Text (trimmed; blank is not sent, over 1000 characters is refused), an emoji from the
     * faces panel, a custom face, an album picture and a photo show in the list and in the peer's chat;
     * the draft is back when the chat is opened again.
     */
    @Test
    public void sendsTextFacesAndPictureAndKeepsTheDraft() throws Exception {
        // The album action must find an image here, so the file is written before the chat opens.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "chat.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        signIn("10001");
        ImC2CChatActivity chat = openChat("10002", "阿布");
        EditText input = chat.findViewById(R.id.chat_message_input);
        View send = chat.findViewById(R.id.send_btn);

        // Whitespace-only text hides the send button; the click after it sends nothing, so the
        // first message counted below is the trimmed text.
        input.setText("   ");
        assertEquals(View.GONE, send.getVisibility());
        send.performClick();
        // 1001 characters, one over the limit: the send is refused with a toast and the input
        // keeps all of them.
        char[] tooLong = new char[1001];
        Arrays.fill(tooLong, '字');
        input.setText(new String(tooLong));
        send.performClick();
        assertEquals("最多只能输入1000字", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, input.length());
        // Surrounding spaces are trimmed, so the list shows "你好", and the input is cleared after
        // sending.
        input.setText("  你好  ");
        send.performClick();
        waitFor("the text", () -> shown(chat).size() == 1);
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.emotion_btn).performClick();
        // The first cell of the default face group inserts its code "[微笑]" into the input instead
        // of sending.
        cell(chat.findViewById(R.id.face_viewPager), 0).performClick();
        assertEquals("[微笑]", input.getText().toString());
        send.performClick();
        waitFor("the emoji", () -> shown(chat).size() == 2);

        chat.findViewById(R.id.emotion_btn).performClick();
        ((ViewGroup) chat.findViewById(R.id.face_view_group)).getChildAt(1).performClick();
        cell(chat.findViewById(R.id.face_viewPager), 0).performClick();
        waitFor("the custom face", () -> shown(chat).size() == 3);

        chat.findViewById(R.id.more_btn).performClick();
        // The first more-panel action sends the picture from the album. The second opens
        // `ImCameraActivity`, and its photo arrives as a fifth message.
        cell(chat.findViewById(R.id.input_extra_area), 0).performClick();
        waitFor("the picture", () -> shown(chat).size() == 4);
        chat.findViewById(R.id.more_btn).performClick();
        cell(chat.findViewById(R.id.input_extra_area), 1).performClick();
        assertTrue(started() instanceof ImCameraActivity);
        waitFor("the photo", () -> shown(chat).size() == 5);
        // Pictures are listed as "<image>" in `shown`'s rendering.
        assertEquals("[你好, [微笑], <image>, <image>, <image>]", shown(chat).toString());

        // Unsent text left in the input on leaving is restored when the same chat is opened again.
        input.setText("还没写完");
        leave(chat);
        ImC2CChatActivity again = openChat("10002", "阿布");
        waitFor("the draft", () -> "还没写完".equals(text(again.getWindow().getDecorView(), R.id.chat_message_input)));
        assertEquals("[你好, [微笑], <image>, <image>, <image>]", shown(again).toString());

        // Both the app login and the IM login are dropped before 10002 signs in, to see the same
        // five messages from the other side.
        LoginManager.getInstance().logout();
        ImLogin.logout();
        signIn("10002");
        ImC2CChatActivity peer = openChat("10001", "小萌");
        waitFor("the peer's chat", () -> shown(peer).size() == 5);
        assertEquals("[你好, [微笑], <image>, <image>, <image>]", shown(peer).toString());
    }

    /**
     * Taps switch between keyboard, faces and more actions; the faces panel has a page per
     * group, its delete key takes a whole face on a tap and goes on while held, used faces are
     * kept as recent ones; voice input asks for the microphone and refuses a recording under one
     * second.
     */
    @Test
    public void panelsSwitchAndVoiceRefusesShortRecordings() throws Exception {
        signIn("10001");
        ImC2CChatActivity chat = openChat("10002", "阿布");
        EditText input = chat.findViewById(R.id.chat_message_input);
        View faceButton = chat.findViewById(R.id.emotion_btn);
        View faces = chat.findViewById(R.id.panel_emotion);
        View more = chat.findViewById(R.id.panel_input_more);
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE));

        // Voice mode replaces the text input and keeps the keyboard hidden.
        tap(chat.findViewById(R.id.voice_input_switch));
        View voice = chat.findViewById(R.id.chat_voice_input);
        View recording = chat.findViewById(R.id.voice_recording_view);
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals(View.GONE, input.getVisibility());
        assertFalse(keyboard.isSoftInputVisible());
        // The first press without permission only requests the microphone; no recording starts.
        touch(voice, MotionEvent.ACTION_DOWN);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, recording.getVisibility());
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Between press and release, the sleep sets the recording's length. The 600 ms pass is
        // under one second: the tip says it was too short, the recording view stays up and nothing
        // is sent. The 1500 ms pass produces the single voice message.
        for (long ms : new long[]{600, 1500}) {
            touch(voice, MotionEvent.ACTION_DOWN);
            assertEquals(View.VISIBLE, recording.getVisibility());
            assertEquals("松开 结束", text(chat.getWindow().getDecorView(), R.id.chat_voice_input));
            SystemClock.sleep(ms);
            touch(voice, MotionEvent.ACTION_UP);
            idle();
            if (ms < 1000) {
                assertEquals("说话时间太短", text(recording, R.id.recording_tips));
                assertEquals(View.VISIBLE, recording.getVisibility());
                assertEquals(0, shown(chat).size());
            }
        }
        waitFor("the voice message", () -> shown(chat).size() == 1);
        assertEquals("[[语音]]", shown(chat).toString());
        assertEquals(View.GONE, recording.getVisibility());
        // Leaving voice mode brings the text input back with the keyboard.
        tap(chat.findViewById(R.id.voice_input_switch));
        assertEquals(View.VISIBLE, input.getVisibility());
        assertTrue(keyboard.isSoftInputVisible());

        tap(input);
        assertTrue(keyboard.isSoftInputVisible());
        // The faces panel hides the keyboard and marks the face button selected.
        tap(faceButton);
        assertFalse(keyboard.isSoftInputVisible());
        assertTrue(faces.isShown());
        assertTrue(faceButton.isSelected());
        ViewPager pager = chat.findViewById(R.id.face_viewPager);
        ViewGroup indicator = chat.findViewById(R.id.face_indicator);
        // One pager page and one indicator dot; the default group has 24 cells, the second group
        // 8.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, indicator.getChildCount());
        assertEquals(24, cells(pager));
        ((ViewGroup) chat.findViewById(R.id.face_view_group)).getChildAt(1).performClick();
        assertEquals(8, cells(pager));
        chat.findViewById(R.id.face_first_set).performClick();
        // With the cursor at the end of "ab", the face code is inserted there.
        input.setText("ab");
        input.setSelection(2);
        cell(pager, 0).performClick();
        assertEquals("ab[微笑]", input.getText().toString());
        View delete = chat.findViewById(R.id.face_delete);
        // A tap on delete removes the whole face code, so "ab[微笑]" becomes "ab".
        touch(delete, MotionEvent.ACTION_DOWN);
        touch(delete, MotionEvent.ACTION_UP);
        assertEquals("ab", input.getText().toString());
        // A long press keeps deleting while held; after one idle pass, one more character is gone,
        // "ab" to "a". The UP event ends the hold.
        delete.performLongClick();
        idle();
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("a", input.getText().toString());
        // Tapping the selected face button again closes the panel and returns to the keyboard.
        tap(faceButton);
        assertTrue(keyboard.isSoftInputVisible());
        assertFalse(faces.isShown());
        assertFalse(faceButton.isSelected());

        // Cleared first so the more button is reachable.
        input.setText("");
        tap(chat.findViewById(R.id.more_btn));
        assertTrue(more.isShown());
        assertFalse(faces.isShown());
        for (String action : new String[]{"相册", "拍摄", "录像", "文件"}) {
            assertTrue(action, hasText(more, action));
        }
        // A second tap on more closes it and returns to the keyboard.
        tap(chat.findViewById(R.id.more_btn));
        assertTrue(keyboard.isSoftInputVisible());
        assertFalse(more.isShown());

        leave(chat);
        // Faces used earlier are stored as recent under "recentFace", with the emoji from this
        // test first.
        Collection<?> recent = RecentEmojiManager.make(chat).getCollection("recentFace");
        assertEquals("[微笑]", ((Emoji) recent.iterator().next()).getFilter());
    }

    /** A user's tap: the click, then what it started. */
    private static void tap(View view) {
        view.performClick();
        frames();
    }

    /**
     * Counts every cell of the current page through the adapter of the list that holds the first
     * cell, not only the laid-out children.
     */
    private static int cells(View pager) {
        return ((RecyclerView) cell(pager, 0).getParent()).getAdapter().getItemCount();
    }

    /**
     * Sends one raw event at (10, 10) inside the view, with down and event times of 0.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }
}
