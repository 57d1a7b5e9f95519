package com.tencent.qcloud.tuikit.tuichat.component.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for TUIKit's FaceManager (its emoji images are not available): a built-in table of 24
 * "[名字]" emoji and one custom face group (id 1, 8 faces), all pictures drawn at run time, and
 * rendering of emoji keys in text as image spans.
 */
public class FaceManager {
    private static final String[] EMOJI_KEYS = {"[微笑]", "[大笑]", "[害羞]", "[流泪]", "[生气]", "[惊讶]",
            "[得意]", "[酷]", "[睡觉]", "[可怜]", "[偷笑]", "[再见]", "[赞]", "[握手]", "[爱心]", "[心碎]",
            "[玫瑰]", "[礼物]", "[太阳]", "[月亮]", "[蛋糕]", "[咖啡]", "[OK]", "[胜利]"};
    private static final int CUSTOM_GROUP_ID = 1;
    private static final int CUSTOM_FACE_COUNT = 8;
    private static final Pattern KEY = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static ArrayList<Emoji> emojiList;
    private static ArrayList<FaceGroup> customFaceList;
    private static final Map<String, Emoji> byFilter = new HashMap<>();

    private static synchronized void load() {
        if (emojiList != null) return;
        emojiList = new ArrayList<>();
        int size = ScreenUtil.getPxByDp(32);
        for (int i = 0; i < EMOJI_KEYS.length; i++) {
            String key = EMOJI_KEYS[i];
            Emoji emoji = new Emoji(key, draw(size, i * 360f / EMOJI_KEYS.length, key.substring(1, 2)));
            emojiList.add(emoji);
            byFilter.put(key, emoji);
        }
        ArrayList<Emoji> faces = new ArrayList<>();
        int customSize = ScreenUtil.getPxByDp(64);
        for (int i = 1; i <= CUSTOM_FACE_COUNT; i++) {
            String key = "[custom_face_" + i + "]";
            Emoji face = new Emoji(key, draw(customSize, i * 360f / CUSTOM_FACE_COUNT, String.valueOf(i)));
            faces.add(face);
            byFilter.put(key, face);
        }
        customFaceList = new ArrayList<>();
        customFaceList.add(new FaceGroup(CUSTOM_GROUP_ID, faces.get(0).getIcon(), faces, 4, 2));
    }

    /**
     * Fills a circle of the given hue and writes the label in white near its center, which is
     * unlike TUIKit, where each face picture is decoded from an image file in the app's assets.
     */
    private static Bitmap draw(int size, float hue, String label) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.95f}));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, size / 2f, size * 0.68f, paint);
        return bitmap;
    }

    static Bitmap iconOf(String filter) {
        load();
        Emoji emoji = byFilter.get(filter);
        return emoji == null ? null : emoji.getIcon();
    }

    public static ArrayList<Emoji> getEmojiList() {
        load();
        return emojiList;
    }

    public static ArrayList<FaceGroup> getCustomFaceList() {
        load();
        return customFaceList;
    }

    /** Whether faceChar is the key of a built-in emoji. */
    public static boolean isFaceChar(String faceChar) {
        load();
        return faceChar != null && faceChar.startsWith("[") && !faceChar.startsWith("[custom_face_")
                && byFilter.containsKey(faceChar);
    }

    /**
     * Shows content in textView with every built-in emoji key drawn as its picture. When the view
     * already holds content as editable text (typing), the spans are replaced in place, so no text
     * change is reported and the cursor stays.
     */
    public static void handlerEmojiText(TextView textView, String content, boolean typing) {
        if (textView == null || content == null) return;
        load();
        CharSequence current = textView.getText();
        Spannable target = typing && current instanceof Editable && current.toString().equals(content)
                ? (Editable) current : new SpannableString(content);
        for (ImageSpan old : target.getSpans(0, target.length(), ImageSpan.class)) {
            target.removeSpan(old);
        }
        int size = (int) (textView.getTextSize() * 1.2f);
        Matcher matcher = KEY.matcher(content);
        while (matcher.find()) {
            if (!isFaceChar(matcher.group())) continue;
            BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), byFilter.get(matcher.group()).getIcon());
            drawable.setBounds(0, 0, size, size);
            target.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (target != current) {
            int selection = textView instanceof EditText ? ((EditText) textView).getSelectionStart() : -1;
            textView.setText(target);
            if (selection >= 0) {
                ((EditText) textView).setSelection(Math.min(selection, textView.getText().length()));
            }
        }
    }
}
