/*
 * Tests the publisher fragment across three flows: publishing images, publishing a video, and
 * editing an existing work. The refusals for an empty title, a sensitive word and no media are
 * also covered. The picture files written by picture and the video file are what the publisher
 * picks up when it opens, so they are created before the fragment is shown. Between sends, later
 * advances time past the click debounce, and post looks up what the backend stored by title. The
 * topic picker runs in a hand-built SingleFragmentActivity, and its result is delivered back to
 * the publisher with receiveResult.
 */
package com.brirelio.worksmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.works.WorksDetailBean;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.testing.AppTest;
import com.brirelio.worksmodule.adapter.WorksImageGridAdapter;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.ui.WorksPublishFragment;
import com.brirelio.worksmodule.ui.WorksTopicsSelectFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** Publishing a work with its refusals, the topic picker, editing a work. */
@RunWith(RobolectricTestRunner.class)
public class WorksPublishTest extends AppTest {

    /**
     * Writes a w×h PNG into public Pictures and sets its modification time; the later file is
     * listed first, e.g. b.png (400×300, time 2_000_000) becomes image 0 with width 400.
     */
    static void picture(String name, int w, int h, long time) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
    }

    /** Lets the single-click interval pass. */
    static void later() {
        // 1100 ms is longer than the interval that swallows a repeat click, so the next
        // performClick is handled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    static RecyclerView.ViewHolder cell(RecyclerView grid, int position) {
        waitFor("cell " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * Linear scan of the seed posts by exact title; returns null when the work has not been stored
     * yet.
     */
    JsonObject post(String title) {
        for (com.google.gson.JsonElement e : server.seed("works").getAsJsonArray("posts")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void publishPicksImagesAndATopicUploadsThemAndPostsTheWorkAndRefusesAnEmptyTitleOrNoImage() throws IOException {
        picture("a.png", 300, 400, 1_000_000L);
        picture("b.png", 400, 300, 2_000_000L);
        login("10001");
        WorksPublishFragment publish = showFragment(WorksPublishFragment.class, BundleBuilder.create().putInt("key_type", 1).get());
        Activity activity = publish.getActivity();
        RecyclerView grid = publish.getView().findViewById(R.id.recycler_view);
        // Two picked pictures plus the trailing "+" cell make 3 adapter items.
        waitFor("picked images", () -> ((WorksImageGridAdapter) grid.getAdapter()).getData().size() == 3);
        View send = publish.getView().findViewById(R.id.btn_title_publish);
        // Although disabled, the send button still handles the click and answers with the
        // enter-a-title toast.
        assertTrue(!send.isEnabled());
        send.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        EditText title = publish.getView().findViewById(R.id.et_title);
        title.setText("违禁的标题");
        // With a title typed, send enables only once the base data cache is filled, so that is
        // awaited first.
        waitFor("the base data", () -> com.brirelio.basemodule.manager.BaseDataManager.INSTANCE.getDataFromCache() != null);
        assertTrue(send.isEnabled());
        later();
        send.performClick();
        idle();
        // A title containing a sensitive word is refused locally with a toast, and nothing is
        // posted.
        assertEquals("内容包含敏感词，请修改后再试", ShadowToast.getTextOfLatestToast());

        // the topic picker: categories and their topics; a tapped topic comes back with its category
        publish.getView().findViewById(R.id.sb_topic_page_add).performClick();
        // The picker is started for a result and receives the publisher's current category "1".
        Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WorksTopicsSelectFragment.class.getName(), pickerIntent.getStringExtra("key_fragment_class"));
        assertEquals("1", pickerIntent.getBundleExtra("key_params").getString("key_category_id"));
        Activity picker = org.robolectric.Robolectric.buildActivity(
                com.brirelio.basemodule.activity.SingleFragmentActivity.class, pickerIntent).setup().get();
        RecyclerView categories = picker.findViewById(R.id.recycler_view_category);
        RecyclerView topics = picker.findViewById(R.id.recycler_view_topic);
        waitFor("categories", () -> categories.getAdapter().getItemCount() == 3);
        assertTrue(hasText(topics, "娃娃日常"));
        // Tapping the second category reloads the topic list with that category's topics.
        cell(categories, 1).itemView.performClick();
        idle();
        assertTrue(hasText(topics, "手办开箱"));
        cell(topics, 0).itemView.performClick();
        // Picking a topic finishes the picker, and its result intent is delivered to the publisher
        // by hand.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertTrue(hasText(publish.getView().findViewById(R.id.sb_topic_page_add), "手办开箱"));

        title.setText("我的新娃娃");
        ((EditText) publish.getView().findViewById(R.id.et_content)).setText("两张图");
        later();
        send.performClick();
        waitFor("published", () -> post("我的新娃娃") != null);
        JsonObject posted = post("我的新娃娃");
        // Choosing topic 201 from category 2 moves the work from category 1 to 2.
        assertEquals("2", posted.get("categoryId").getAsString());
        assertEquals("201", posted.get("topicId").getAsString());
        assertEquals(0, posted.get("status").getAsInt());
        assertEquals(2, posted.getAsJsonArray("images").size());
        // Uploaded images are stored under keys starting with images/, which match the relative
        // path of the compressed copy in the cache directory.
        String key = posted.getAsJsonArray("images").get(0).getAsJsonObject().get("thumbnailUrl").getAsString();
        assertTrue(key, key.startsWith("images/"));
        assertEquals(400, posted.getAsJsonArray("images").get(0).getAsJsonObject().get("width").getAsInt());
        waitFor("toast", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // the picture's URL as the detail gets it answers the file the OSS stand-in put (the compressed copy in <cache>/images)
        AtomicReference<WorksDetailBean> detail = new AtomicReference<>();
        WorksApi.create().getWorksImageDetail(posted.get("id").getAsString(), new SimpleCallback<WorksDetailBean>(WorksDetailBean.class) {
            @Override
            public void onSuccess(PageResponse<WorksDetailBean> response) {
                detail.set(response.getData());
            }
        });
        waitFor("the detail", () -> detail.get() != null);
        // The thumbnail URL from the detail must serve exactly the bytes of that cached file.
        try (InputStream served = new URL(detail.get().getImages().get(0).getThumbnailUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(activity.getCacheDir(), key).toPath()), served.readAllBytes());
        }

        // removing both pictures leaves only the "+": refused
        WorksPublishFragment again = showFragment(WorksPublishFragment.class, BundleBuilder.create().putInt("key_type", 1).get());
        RecyclerView grid2 = again.getView().findViewById(R.id.recycler_view);
        waitFor("picked images", () -> ((WorksImageGridAdapter) grid2.getAdapter()).getData().size() == 3);
        // Closing cell 0 twice removes both pictures, with later between the clicks so the second
        // one counts.
        cell(grid2, 0).itemView.findViewById(R.id.iv_close).performClick();
        later();
        cell(grid2, 0).itemView.findViewById(R.id.iv_close).performClick();
        idle();
        // Only the "+" cell is left.
        assertEquals(1, grid2.getAdapter().getItemCount());
        ((EditText) again.getView().findViewById(R.id.et_title)).setText("没有图");
        assertTrue(!again.getView().findViewById(R.id.btn_title_publish).isEnabled());
        later();
        again.getView().findViewById(R.id.btn_title_publish).performClick();
        idle();
        assertEquals("至少选择一张图片或视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishAVideoUploadsItWithItsFirstFrameAsCover() throws IOException {
        // A 2048-byte file stands as the video, and ShadowMediaMetadataRetriever answers its frame
        // at time 1 with a 72×128 bitmap used for the cover.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File video = new File(movies, "v.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        login("10001");
        WorksPublishFragment publish = showFragment(WorksPublishFragment.class, BundleBuilder.create().putInt("key_type", 1).get());
        RecyclerView grid = publish.getView().findViewById(R.id.recycler_view);
        // The video plus the "+" cell make 2 items, and item 0 has type 1.
        waitFor("picked video", () -> ((WorksImageGridAdapter) grid.getAdapter()).getData().size() == 2);
        assertEquals(1, ((WorksImageGridAdapter) grid.getAdapter()).getData().get(0).getType());
        ((EditText) publish.getView().findViewById(R.id.et_title)).setText("转一圈");
        // This is the first click on send, so no wait for the debounce is needed.
        publish.getView().findViewById(R.id.btn_title_publish).performClick();
        waitFor("published", () -> post("转一圈") != null);
        JsonObject posted = post("转一圈");
        assertEquals(1, posted.get("type").getAsInt());
        assertTrue(posted.get("videoUrl").getAsString().startsWith("videos/"));
        assertEquals(72, posted.getAsJsonObject("cover").get("width").getAsInt());
        // videoAspect lists height before width: a 72×128 frame gives "128,72".
        assertEquals("128,72", posted.get("videoAspect").getAsString());
    }

    @Test
    public void editingAWorkPrefillsItAndPostsTheChangeWithItsImagesAndTheOpenDetailReloads() {
        login("10001");
        Activity detail = WorksOperateTest.imageDetail("p2");
        WorksOperateTest.openMore(detail);
        WorksOperateTest.tap(detail, "编辑");
        // Edit on the user's own work starts the publisher in a SingleFragmentActivity.
        SingleFragmentActivity editor = (SingleFragmentActivity) startNext(detail);
        WorksPublishFragment edit = (WorksPublishFragment) editor.getSupportFragmentManager().getFragments().get(0);
        EditText title = edit.getView().findViewById(R.id.et_title);
        assertEquals("手办开箱记", title.getText().toString());
        // The work's one picture plus the "+" cell make 2 items.
        assertEquals(2, edit.getView().<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
        assertTrue(hasText(edit.getView().findViewById(R.id.sb_topic_page_add), "手办开箱"));
        RecyclerView categories = edit.getView().findViewById(R.id.recycler_view_category);
        waitFor("categories", () -> categories.getAdapter().getItemCount() == 3);
        // The work's category 2 is preselected at index 1 once the categories load.
        assertTrue(cell(categories, 1).itemView.isSelected());

        title.setText("手办开箱记二");
        edit.getView().findViewById(R.id.btn_title_publish).performClick();
        waitFor("updated", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast())); // the answer reaches the app after the store
        JsonObject updated = post("手办开箱记二");
        assertEquals("p2", updated.get("id").getAsString());
        // The existing image key is sent back unchanged instead of being uploaded again.
        assertEquals("images/p2.png", updated.getAsJsonArray("images").get(0).getAsJsonObject().get("thumbnailUrl").getAsString());
        assertEquals("2", updated.get("categoryId").getAsString());
        // The open detail reloads and shows the new title.
        waitFor("detail reloads", () -> "手办开箱记二".equals(text(detail.getWindow().getDecorView(), R.id.tv_image_title)));

        // with the work's picture removed, a picker closed without a pick leaves the editor open
        RecyclerView grid = edit.getView().findViewById(R.id.recycler_view);
        // After the picture is removed, cell 0 is the "+" cell, and tapping it opens the picker;
        // with no pick, the editor must stay open.
        cell(grid, 0).itemView.findViewById(R.id.iv_close).performClick();
        later();
        cell(grid, 0).itemView.performClick();
        idle();
        assertFalse(editor.isFinishing());
    }
}
