/*
 * Opens the image and video work detail activities through the works router from a bare host
 * activity and checks what they show against the test server's data. The image test also recreates
 * the detail and opens a missing work. The video test switches to Wi-Fi first so playback starts,
 * then follows the single player as it moves between rows. The timer test swaps RxJava's
 * computation scheduler for a virtual clock to drive `SimpleTimer` without real waiting.
 */
package com.brirelio.worksmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.util.SimpleTimer;
import com.brirelio.testing.AppTest;
import com.brirelio.worksmodule.ui.WorksImageDetailActivity;
import com.brirelio.worksmodule.ui.WorksVideoDetailActivity;
import com.yc.video.player.VideoPlayer;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Image and video work detail, like, collect, follow, the share and operate popup, delete. */
@RunWith(RobolectricTestRunner.class)
public class WorksDetailTest extends AppTest {

    /**
     * A plain activity that exists only to start the detail screens through the router.
     */
    static Activity host() {
        return Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
    }

    @Test
    public void imageDetailShowsImagesTextTopicCountersAndCommentsAndALoadErrorToastsAndCloses() {
        Activity host = host();
        RouterHelper.getWorksRouter().goWorksImageDetailActivity(host, "p1");
        // The router starts the detail from the host; `startNext` returns that started activity so
        // it can be inspected.
        WorksImageDetailActivity detail = (WorksImageDetailActivity) startNext(host);
        waitFor("work", () -> "今天的娃娃".equals(text(detail.getWindow().getDecorView(), R.id.tv_image_title)));
        assertEquals("新衣服到了", text(detail.getWindow().getDecorView(), R.id.tv_image_content));
        assertEquals("阿布", text(detail.getWindow().getDecorView(), R.id.tv_title_header));
        // The seeded work p1 has two images, one per pager page.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        TagFlowLayout tags = detail.findViewById(R.id.tag_layout);
        assertTrue(hasText(tags, "娃娃日常"));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_bottom_like));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_bottom_collect));
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_bottom_comment));
        assertEquals("共3条评论", text(detail.getWindow().getDecorView(), R.id.tv_image_comment_total_count));
        RecyclerView comments = detail.findViewById(R.id.fl_container).findViewById(R.id.recycler_view);
        // The comment list loads after the work itself, so it is awaited separately.
        waitFor("comments", () -> comments.getAdapter().getItemCount() >= 2);
        assertTrue(hasText(comments, "衣服是自己做的"));

        // Turned, the detail makes itself again and keeps hearing its restored comment list:
        // a tap on a comment folds the header away.
        ActivityController<WorksImageDetailActivity> turned = Robolectric.buildActivity(WorksImageDetailActivity.class, detail.getIntent()).setup();
        // Recreating runs a configuration change, so the new instance must rebuild from restored
        // state and still react to its comment list.
        turned.recreate();
        Activity again = turned.get();
        RecyclerView restored = again.findViewById(R.id.fl_container).findViewById(R.id.recycler_view);
        // The holder at position 1 must be laid out before it can be clicked, hence the second
        // condition.
        waitFor("comments again", () -> restored.getAdapter().getItemCount() >= 2 && restored.findViewHolderForAdapterPosition(1) != null);
        restored.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // A negative top on the app bar means the header has scrolled up out of view.
        assertTrue(again.findViewById(R.id.app_bar).getTop() < 0);

        RouterHelper.getWorksRouter().goWorksImageDetailActivity(host, "gone");
        // The id "gone" has no work on the server, so the detail shows the error toast and
        // finishes itself.
        Activity missing = startNext(host);
        waitFor("error", missing::isFinishing);
        assertEquals("作品不存在或已被删除", ShadowToast.getTextOfLatestToast());
    }

    /** On Wi-Fi: on mobile data the player asks first. */
    static void wifi() {
        // Reports a connected Wi-Fi network so the player starts without first asking about mobile
        // data.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    @Test
    public void videoDetailPagesVideoWorksPlaysTheShownOneAndOpensItsCommentSheet() {
        wifi();
        Activity host = host();
        RouterHelper.getWorksRouter().goWorksDetailActivity(host, 1, "p3");
        WorksVideoDetailActivity detail = (WorksVideoDetailActivity) startNext(host);
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        // p3 and the one other seeded video work fill the two rows.
        waitFor("videos", () -> rows.getAdapter().getItemCount() == 2);
        waitFor("playing", () -> player(rows, 0) != null && player(rows, 0).isPlaying());
        // Only one player exists; it moves into whichever row is shown, so this reference keeps
        // working after scrolling.
        VideoPlayer player = player(rows, 0);
        assertTrue(player.getUrl(), player.getUrl().endsWith("/videos/p3.mp4"));
        // Scale type 5 is checked for p3, and p4 expects 6 below, so the type follows each video.
        assertEquals(5, player.getScreenScaleType());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("娃娃换装视频\n看看", text(row, R.id.tv_content));
        assertEquals("阿布", text(row, R.id.tv_nickname));

        rows.smoothScrollToPosition(1);
        // Waits until row 1 has taken the player and the same reference reports playing again.
        waitFor("next video playing", () -> player(rows, 1) != null && player.isPlaying());
        assertTrue(player.getUrl().endsWith("/videos/p4.mp4"));
        assertEquals(6, player.getScreenScaleType());
        assertNotNull(server.lastRequest("GET", "/v1/publics/posts/p4")); // pictures may be asked for after it

        rows.smoothScrollToPosition(0);
        waitFor("first video again", () -> player(rows, 0) != null && player.isPlaying());
        // Tapping the send-comment text in the first row opens the comment sheet over the detail.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_send_content).performClick();
        waitFor("comment sheet", () -> detail.findViewById(R.id.tv_popup_title) != null);
        assertEquals("所有评论 1", text(detail.getWindow().getDecorView(), R.id.tv_popup_title));
        View sheet = detail.findViewById(R.id.fragment_container);
        waitFor("sheet comments", () -> hasText(sheet, "视频好看"));
    }

    /** The video detail's play timer, paused and played on, ends with the video's length. */
    @Test
    public void playTimeResumedAfterAPauseEndsWithTheVideo() {
        // Any code asking RxJava for the computation scheduler gets this virtual clock, so seconds
        // pass only through `advanceTimeBy`.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            SimpleTimer timer = new SimpleTimer().setAnswerTime(5);
            timer.start();
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            // `idle()` runs the main-thread work that the timer ticks posted.
            idle();
            timer.pause();
            // Starting again after the pause resumes the same timer rather than a new one.
            timer.start();
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            idle();
            assertTrue(timer.isComplete());
            assertEquals(6, timer.getPlayRecordTime());
        } finally {
            // Restores the real schedulers even when an assertion fails, so later tests keep
            // normal timing.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Returns null when the row has no laid-out holder or its container's first child is not the
     * player, which lets `waitFor` simply poll for it.
     */
    static VideoPlayer player(RecyclerView rows, int position) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        View first = ((ViewGroup) holder.itemView.findViewById(R.id.player_container)).getChildAt(0);
        return first instanceof VideoPlayer ? (VideoPlayer) first : null;
    }
}
