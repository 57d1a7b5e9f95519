package com.brirelio.immodule;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.immodule.ui.ImC2CChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The chat screen: sending, drafts, and the input panels. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends ImTest {

    /**
     * Job 3: text (trimmed; blank is not sent, over 1000 characters is refused), an emoji from the
     * faces panel, a custom face and an album picture show in the list and in the peer's chat;
     * the draft is back when the chat is opened again.
     */
    @Test
    public void sendsTextFacesAndPictureAndKeepsTheDraft() throws Exception {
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

        input.setText("   ");
        assertEquals(View.GONE, send.getVisibility());
        send.performClick();
        char[] tooLong = new char[1001];
        Arrays.fill(tooLong, '字');
        input.setText(new String(tooLong));
        send.performClick();
        assertEquals("最多只能输入1000字", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, input.length());
        input.setText("  你好  ");
        send.performClick();
        waitFor("the text", () -> shown(chat).size() == 1);
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.emotion_btn).performClick();
        cell(chat.findViewById(R.id.face_viewPager), 0).performClick();
        assertEquals("[微笑]", input.getText().toString());
        send.performClick();
        waitFor("the emoji", () -> shown(chat).size() == 2);

        chat.findViewById(R.id.emotion_btn).performClick();
        ((ViewGroup) chat.findViewById(R.id.face_view_group)).getChildAt(1).performClick();
        cell(chat.findViewById(R.id.face_viewPager), 0).performClick();
        waitFor("the custom face", () -> shown(chat).size() == 3);

        chat.findViewById(R.id.more_btn).performClick();
        cell(chat.findViewById(R.id.input_extra_area), 0).performClick();
        waitFor("the picture", () -> shown(chat).size() == 4);
        assertEquals("[你好, [微笑], <image>, <image>]", shown(chat).toString());

        input.setText("还没写完");
        leave();
        ImC2CChatActivity again = openChat("10002", "阿布");
        waitFor("the draft", () -> "还没写完".equals(text(again.getWindow().getDecorView(), R.id.chat_message_input)));
        assertEquals("[你好, [微笑], <image>, <image>]", shown(again).toString());

        LoginManager.getInstance().logout();
        ImLogin.logout();
        signIn("10002");
        ImC2CChatActivity peer = openChat("10001", "小萌");
        waitFor("the peer's chat", () -> shown(peer).size() == 4);
        assertEquals("[你好, [微笑], <image>, <image>]", shown(peer).toString());
    }
}
