/*
 * Opens a work's image detail through the works router and drives its more-popup, whose items
 * depend on whose work it is. For someone else's work the popup shows share targets, copy link and
 * report; for the user's own work it shows edit and delete. The static helpers imageDetail, find,
 * tap and openMore are shared with the other works tests. Shares go through UMShareAPI, whose
 * recorded content the test reads, and the backend's seed data shows the share count and the
 * deletion.
 */
package com.brirelio.worksmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.testing.AppTest;
import com.brirelio.worksmodule.ui.ReportFragment;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The share and operate popup of a work, edit, delete and report. */
@RunWith(RobolectricTestRunner.class)
public class WorksOperateTest extends AppTest {

    /**
     * A bare AppCompatActivity serves as the host the router needs; the started detail is launched
     * from it, and a non-empty title marks the work as loaded.
     */
    static Activity imageDetail(String id) {
        Activity host = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        RouterHelper.getWorksRouter().goWorksImageDetailActivity(host, id);
        Activity detail = startNext(host);
        waitFor("work", () -> !text(detail.getWindow().getDecorView(), R.id.tv_image_title).isEmpty());
        return detail;
    }

    static View find(View root, String text) {
        return viewWithText(root, text);
    }

    static void tap(Activity activity, String text) {
        tapText(activity, text);
    }

    static void openMore(Activity detail) {
        detail.findViewById(R.id.iv_title_more).performClick();
        // Either a share item or the edit item proves the popup is up, which covers both the
        // other-user and the own-work variants.
        waitFor("popup", () -> find(detail.getWindow().getDecorView(), "微信") != null
                || find(detail.getWindow().getDecorView(), "编辑") != null);
    }

    @Test
    public void othersWorkSharesToInstalledAppsCopiesTheLinkAndReportsAndTheServerCountsShares() {
        // Registering this package makes one share target count as installed, while the other
        // targets stay missing and answer with a not-installed toast.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        login("10001");
        Activity detail = imageDetail("p1");
        openMore(detail);
        View root = detail.getWindow().getDecorView();
        for (String item : new String[]{"朋友圈", "QQ", "QQ空间", "复制链接", "举报"}) {
            assertTrue(item, find(root, item) != null);
        }
        // User 10001 viewing p1 is not the owner, so edit and delete must be absent.
        assertTrue(find(root, "编辑") == null && find(root, "删除") == null);

        tap(detail, "微信");
        waitFor("share", () -> !UMShareAPI.get(detail).getSharedContent().isEmpty());
        Map.Entry<SHARE_MEDIA, UMWeb> shared = UMShareAPI.get(detail).getSharedContent().get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getKey());
        // The shared link is the server base URL plus /h5/posts/, the post id and type=0, with the
        // work's title as the web title.
        assertEquals(server.baseUrl() + "/h5/posts/p1?type=0", shared.getValue().toUrl());
        assertEquals("今天的娃娃", shared.getValue().getTitle());
        // The share result is reported back to the backend, which appends one entry to the seed's
        // shares.
        waitFor("share callback", () -> server.seed("works").getAsJsonArray("shares").size() == 1);

        // The popup is reopened before every tap, since each item action is expected to close it.
        openMore(detail);
        tap(detail, "QQ");
        waitFor("no QQ", () -> "QQ未安装".equals(ShadowToast.getTextOfLatestToast()));

        openMore(detail);
        tap(detail, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts exactly the URL that was shared on the clipboard and confirms with a
        // toast.
        assertEquals(shared.getValue().toUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        openMore(detail);
        tap(detail, "举报");
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportFragment.class.getName(), report.getStringExtra("key_fragment_class"));
        assertEquals("p1", report.getBundleExtra("key_params").getString("key_id"));
    }

    @Test
    public void ownWorkOffersEditAndDeleteAndDeletingClosesTheDetailAndLeavesTheServer() {
        login("10001");
        // p5 opened by user 10001 shows no share or copy items, and edit routes to the publisher
        // by URL with key_type 2.
        Activity review = imageDetail("p5");
        openMore(review);
        assertTrue(find(review.getWindow().getDecorView(), "微信") == null);
        assertTrue(find(review.getWindow().getDecorView(), "复制链接") == null);
        tap(review, "编辑");
        Intent edit = shadowOf(review).getNextStartedActivity();
        assertEquals("/works/works_publish_fragment", edit.getStringExtra("key_fragment_url"));
        assertEquals(2, edit.getBundleExtra("key_params").getInt("key_type"));

        // p2 shows the share items alongside delete.
        Activity detail = imageDetail("p2");
        openMore(detail);
        assertTrue(find(detail.getWindow().getDecorView(), "微信") != null);
        tap(detail, "删除");
        // A successful delete finishes the detail activity, and p2 must be gone from the seed's
        // posts.
        waitFor("closed", detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        for (com.google.gson.JsonElement post : server.seed("works").getAsJsonArray("posts")) {
            assertFalse("p2".equals(((JsonObject) post).get("id").getAsString()));
        }
    }
}
