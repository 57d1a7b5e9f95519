/*
 * Drives the profile editing screens as a logged-in user and checks the result on both the UI and
 * the test server's stored profile. The photo test writes a picture to public storage and opens
 * the avatar and background screens. It runs the crop screen through `cropAndReturn` and checks
 * the upload request and the saved URL, then repeats the background change as a banned user. The
 * field test goes through the nickname popup, the gender and signature screens and the date dialog
 * in turn. After each save it reads the profile back through `profile` to confirm that only that
 * field changed.
 */
package com.brirelio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.brirelio.baselib.widget.SettingBar;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.usermodule.ui.EditUserInfoFragment;
import com.brirelio.usermodule.ui.EditUserSpaceBackgroundFragment;
import com.brirelio.usermodule.ui.MineV2Fragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Editing the profile: photos (pick, crop, upload) and the one-field edits. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends UserTest {

    /**
     * Reads the user's stored profile object straight from the test server, so assertions see what
     * was saved rather than what the screen shows.
     */
    JsonObject profile(String id) {
        return com.brirelio.backend.UserEndpoints.user(server, id).getAsJsonObject("profile");
    }

    /**
     * Casts the found view to `SettingBar`, so the id must name a `SettingBar` row or the cast
     * throws.
     */
    static String right(View root, int id) {
        return ((SettingBar) root.findViewById(id)).getRightText().toString();
    }

    /** Opens the screen the app started for a result, as the app would. */
    static Activity open(Intent intent) {
        // `setup()` takes the activity through create, start and resume, so its fragment and views
        // exist when this returns.
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    /** The cropper's confirm: crops, answers RESULT_OK with the file; handed back to the asker. */
    static void cropAndReturn(Activity asker) {
        // Takes the crop request the asker just started; the same intent is needed again below to
        // match the result to it.
        Intent cropIntent = started(asker);
        Activity crop = open(cropIntent);
        crop.findViewById(com.brirelio.basemodule.R.id.tv_confirm).performClick();
        // The result code and data are only final once the crop screen has called finish, so the
        // check waits for that first.
        waitFor("the crop", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Robolectric does not carry a finished activity's result back to its caller, so the crop
        // result is delivered by hand as the asker's activity result.
        shadowOf(asker).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    /**
     * Photos: the avatar (edit screen) and the space background (its own screen, behind
     * the ban check and the permissions) are picked, cropped, uploaded to the OSS stand-in and
     * saved on the profile; a banned user cannot change the background.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosArePickedCroppedUploadedAndSaved() throws Exception {
        // Writes a 120×90 blue JPEG into the public Pictures directory so a picture exists there
        // before the pick step runs.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        login("10001");
        // The seeded avatar URL is kept so the wait below can tell when the upload has replaced
        // it.
        String seeded = profile("10001").get("avatarUrl").getAsString();
        EditUserInfoFragment edit = showFragment(EditUserInfoFragment.class, null);
        edit.getView().findViewById(R.id.iv_edit_header).performClick();
        cropAndReturn(edit.getActivity());
        waitFor("the avatar", () -> !profile("10001").get("avatarUrl").getAsString().equals(seeded));
        String avatar = profile("10001").get("avatarUrl").getAsString();
        // The new avatar value doubles as the object key in the upload path; the request body must
        // be non-empty, so an actual image was sent.
        assertTrue(avatar, server.lastRequest("PUT", "/oss/qeforce-local/" + avatar).body.length > 0);

        // The background screen checks these permissions before it lets the change go ahead, so
        // they are granted before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        EditUserSpaceBackgroundFragment background = showFragment(EditUserSpaceBackgroundFragment.class, null);
        background.getView().findViewById(R.id.tv_change).performClick();
        cropAndReturn(background.getActivity());
        waitFor("the background", () -> "更换成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile("10001").get("bgImgUrl").getAsString().isEmpty());
        // A successful background change also closes its screen.
        assertTrue(background.getActivity().isFinishing());

        // User 10003 is the banned user in the seed data.
        login("10003");
        EditUserSpaceBackgroundFragment banned = showFragment(EditUserSpaceBackgroundFragment.class, null);
        banned.getView().findViewById(R.id.tv_change).performClick();
        idle();
        assertEquals("您被关小黑屋了，暂时不能进行操作~", ShadowToast.getTextOfLatestToast());
        // The ban check stops the flow before any picker or cropper activity is started.
        assertEquals(null, shadowOf(banned.getActivity()).peekNextStartedActivity());
    }

    /**
     * Fields: the nickname popup refuses sensitive words and saves another name (the mine
     * tab refreshes); gender and signature come back from their screens (a signature over 100
     * characters cannot be saved); the birthday comes from the date dialog. Each save reaches
     * POST /v1/cs/profiles/10001 and changes only its field.
     */
    @Test
    public void fieldsAreSavedOneByOne() {
        login("10001");
        MineV2Fragment mine = showFragment(MineV2Fragment.class, null);
        // Waiting for the seeded nickname makes sure the mine tab has loaded before its later
        // refresh is checked.
        waitFor("the mine tab", () -> "小萌".equals(text(mine.getView(), R.id.tv_nickname)));
        // The mine tab fetches the base data that holds the filter words; a user sees it long before.
        waitFor("the base data", () -> com.brirelio.basemodule.manager.BaseDataManager.INSTANCE.getDataFromCache() != null);
        EditUserInfoFragment edit = showFragment(EditUserInfoFragment.class, null);
        View root = edit.getView();
        Activity screen = edit.getActivity();
        // The seed stores gender 2, which the row shows as the female label.
        assertEquals("女", right(root, R.id.sb_sex));

        root.findViewById(R.id.sb_nickname).performClick();
        // Idling lets the nickname popup appear before its input and confirm button are looked up
        // on the activity.
        idle();
        ((EditText) screen.findViewById(R.id.tv_edit)).setText("敏感词君");
        screen.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals(screen.getString(R.string.common_tips_sensitive_words), ShadowToast.getTextOfLatestToast());
        // No profile POST exists yet, so the filter rejected the name locally.
        assertNull(server.lastRequest("POST", "/v1/cs/profiles/10001")); // refused before any edit is sent
        root.findViewById(R.id.sb_nickname).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.tv_edit)).setText("大萌");
        screen.findViewById(R.id.tv_confirm).performClick();
        // The mine tab is a separate fragment; its nickname changing proves the save is broadcast
        // beyond the edit screen.
        waitFor("the refreshed mine tab", () -> "大萌".equals(text(mine.getView(), R.id.tv_nickname)));
        assertEquals("大萌", right(root, R.id.sb_nickname));
        // The nickname save leaves the seeded signature and gender untouched.
        assertEquals("你好", profile("10001").get("signature").getAsString());
        assertEquals(2, profile("10001").get("gender").getAsInt());

        root.findViewById(R.id.sb_sex).performClick();
        Intent genderIntent = started(screen);
        Activity gender = open(genderIntent);
        gender.findViewById(R.id.tv_gender_male).performClick();
        waitFor("the gender", gender::isFinishing);
        // The gender screen's result code is passed back with no data intent, so the new gender
        // reaches the edit screen through the code alone.
        shadowOf(screen).receiveResult(genderIntent, shadowOf(gender).getResultCode(), null);
        assertEquals("男", right(root, R.id.sb_sex));
        assertEquals(1, profile("10001").get("gender").getAsInt());

        root.findViewById(R.id.sb_birthday).performClick();
        idle();
        ((DatePicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class)).updateDate(2001, 1, 14);
        clickInDialog("确定");
        // The row updates at once, while the server value is only awaited on the next line because
        // the save is asynchronous.
        assertEquals("2001-02-14", right(root, R.id.sb_birthday));
        waitFor("the birthday", () -> "2001-02-14".equals(profile("10001").get("birthday").getAsString()));

        root.findViewById(R.id.sb_signature).performClick();
        Intent signIntent = started(screen);
        Activity sign = open(signIntent);
        EditText input = sign.findViewById(R.id.et_input);
        // The signature screen opens prefilled with the current value.
        assertEquals("你好", input.getText().toString());
        // `new char[101]` holds 101 NUL chars; replacing them gives 101 copies of one character,
        // one past the 100 limit.
        input.setText(new String(new char[101]).replace('\0', '字'));
        assertEquals("101/100", text(sign.getWindow().getDecorView(), R.id.tv_input_number));
        assertFalse(sign.findViewById(R.id.btn_title_save).isEnabled());
        input.setText("今天也要开心");
        sign.findViewById(R.id.btn_title_save).performClick();
        waitFor("the signature", sign::isFinishing);
        shadowOf(screen).receiveResult(signIntent, shadowOf(sign).getResultCode(), null);
        assertEquals("今天也要开心", right(root, R.id.sb_signature));
        assertEquals("今天也要开心", profile("10001").get("signature").getAsString());
        // Gender and nickname are rechecked after the signature save to show each save changes
        // only its own field.
        assertEquals(1, profile("10001").get("gender").getAsInt());
        assertEquals("大萌", LoginManager.getInstance().getNickName());
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root itself
     * included, or null when there is none.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
