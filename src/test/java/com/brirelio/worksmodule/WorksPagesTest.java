/*
 * Robolectric tests that drive the works pages and check both what they show and what the test
 * backend records. Pages are reached through the works router from a blank host activity, or shown
 * directly as fragments with a bundle. Each test waits on inherited helpers until the asynchronous
 * backend answers have been bound into views. The `server` object's seeded JSON is live state, so
 * reports and messages sent during a test are read back from it.
 */
package com.brirelio.worksmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.testing.AppTest;
import com.brirelio.backend.BackendServer;
import com.brirelio.worksmodule.adapter.WorksTopicListAdapter;
import com.brirelio.worksmodule.provider.WorksShopProviderFragment;
import com.brirelio.worksmodule.ui.ReportFragment;
import com.brirelio.worksmodule.ui.WorksBlytheFragment;
import com.brirelio.worksmodule.ui.WorksConsultFragment;
import com.brirelio.worksmodule.ui.WorksTopicsDetailFragment;
import com.brirelio.worksmodule.ui.WorksTopicsSearchListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yc.video.player.VideoPlayer;
import com.yc.video.player.VideoViewManager;
import com.yc.videosqllite.manager.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Report, topics, works search, works of a product, consult, contact the author, the video start task. */
@RunWith(RobolectricTestRunner.class)
public class WorksPagesTest extends AppTest {

    /**
     * A bare, fully set-up AppCompatActivity that router calls can start from; tests then read the
     * page it started from it.
     */
    static Activity host() {
        return Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
    }

    /**
     * findViewHolderForAdapterPosition gives null until that position has been laid out and bound,
     * so this waits first and then asks again for the holder.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Builds a bean with the backend's own Gson, so its fields match what the pages would receive
     * from the server.
     */
    static TopicBean topic(String json) {
        return BackendServer.GSON.fromJson(json, TopicBean.class);
    }

    @Test
    public void reportACommentOrAWorkWithAReason() {
        // The report is sent as logged-in user 10001.
        login("10001");
        Activity host = host();
        // The comment id c3 with type 1 must come back as commentId in the stored complaint, not
        // postId.
        RouterHelper.getWorksRouter().goReportFragment(host, "c3", 1);
        Activity page = startNext(host);
        View submit = page.findViewById(R.id.btn_submit);
        RecyclerView reasons = page.findViewById(R.id.recycler_view);
        assertEquals(8, reasons.getAdapter().getItemCount());
        // Eight reasons are listed and submit stays disabled until one is picked.
        assertTrue(!submit.isEnabled());
        // Position 5 is the sixth reason; its text is what the complaint's note must carry.
        row(reasons, 5).itemView.performClick();
        assertTrue(submit.isEnabled() && row(reasons, 5).itemView.isSelected());
        submit.performClick();
        waitFor("sent", page::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is read because the seeded complaints list starts empty; the second report below
        // must make it size 2.
        JsonObject complaint = server.seed("users").getAsJsonArray("complaints").get(0).getAsJsonObject();
        assertEquals("c3", complaint.get("commentId").getAsString());
        assertEquals("谩骂攻击", complaint.get("note").getAsString());

        // Shown directly with only key_id p1 and no type, this report is stored as a postId
        // complaint, and picking row 0 sends the first reason.
        ReportFragment work = showFragment(ReportFragment.class, BundleBuilder.create().putString("key_id", "p1").get());
        RecyclerView workReasons = work.getView().findViewById(R.id.recycler_view);
        row(workReasons, 0).itemView.performClick();
        work.getView().findViewById(R.id.btn_submit).performClick();
        waitFor("sent", () -> server.seed("users").getAsJsonArray("complaints").size() == 2);
        complaint = server.seed("users").getAsJsonArray("complaints").get(1).getAsJsonObject();
        assertEquals("p1", complaint.get("postId").getAsString());
        assertEquals("色情低俗", complaint.get("note").getAsString());
    }

    @Test
    public void topicHomeHasATabPerCategoryWithItsTopicsAndARowOpensTheTopic() {
        // below the first, hot topics, then untagged ones
        JsonArray topics = server.seed("base").getAsJsonObject("baseData").getAsJsonArray("categories")
                .get(2).getAsJsonObject().getAsJsonArray("topics");
        // Adds ids "31" to "330": the first fifteen have tag 2 (hot, with a badge) and the last
        // fifteen tag 0. This makes the list long enough that views are recycled between hot and
        // plain rows.
        for (int i = 1; i <= 30; i++) {
            topics.add(BackendServer.GSON.fromJson("{\"topicId\":\"3" + i + "\",\"name\":\"话题" + i + "\",\"tag\":" + (i <= 15 ? 2 : 0) + "}", JsonObject.class));
        }
        Activity host = host();
        // Opened on category "2", which must be the second tab (index 1) rather than the first.
        RouterHelper.getWorksRouter().goWorksTopicHomeFragment(host, "2");
        Activity home = startNext(host);
        XTabLayout tabs = home.findViewById(R.id.tab_layout);
        waitFor("tabs", () -> tabs.getTabCount() == 3);
        assertEquals("娃娃", tabs.getTabAt(0).getText().toString());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        View page = home.findViewById(R.id.vp_home_pager);
        waitFor("topics", () -> hasText(page, "手办开箱"));
        // The view and participant line is compared verbatim, including its run of spaces.
        assertTrue(hasText(page, "置顶") && hasText(page, "80次浏览        1人参与"));
        // Three parents up from the name's text view is the list; a change in the row layout's
        // nesting breaks this lookup.
        RecyclerView list = (RecyclerView) WorksOperateTest.find(page, "手办开箱").getParent().getParent().getParent();
        // Position 1 is one of the seeded hot topics, so its badge must have a drawable.
        ImageView hot = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_topping);
        assertNotNull(hot.getDrawable());
        // rows scrolled to the untagged ones, made from the hot ones' rows, show no badge
        list.setItemViewCacheSize(0);
        // Scrolling happens in two steps with an idle pass after each, so the hot rows are laid
        // out and recycled before the untagged ones are bound.
        list.scrollToPosition(14);
        idle();
        list.scrollToPosition(30);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView badge = list.getChildAt(i).findViewById(R.id.iv_topping);
            // A badge passes if it is either hidden or empty.
            assertTrue(!badge.isShown() || badge.getDrawable() == null);
        }
        // Scrolled back to the top because find only searches views that are currently laid out.
        list.scrollToPosition(0);
        idle();
        // Two parents up from the text view is the clickable row.
        View row = (View) WorksOperateTest.find(page, "手办开箱").getParent().getParent();
        row.performClick();
        // The row click records an activity start whose extras carry the fragment class name and a
        // params bundle holding the TopicBean.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(WorksTopicsDetailFragment.class.getName(), detail.getStringExtra("key_fragment_class"));
        assertEquals("201", ((TopicBean) detail.getBundleExtra("key_params").getSerializable("key_topic_bean")).getTopicId());
    }

    @Test
    public void topicDetailShowsTheTopicAndItsWorksAndOpensThePublisherWithIt() {
        WorksTopicsDetailFragment detail = showFragment(WorksTopicsDetailFragment.class, BundleBuilder.create()
                .putSerializable("key_topic_bean", topic("{\"topicId\":\"101\",\"name\":\"娃娃日常\",\"postCount\":2,\"views\":120,\"tag\":2}")).get());
        View root = detail.getView();
        assertEquals("娃娃日常", text(root, R.id.tv_topic_name));
        assertEquals("120次浏览        2人参与", text(root, R.id.tv_topic_count));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_topping).getVisibility());
        RecyclerView works = root.findViewById(R.id.recycler_view);
        waitFor("works", () -> hasText(works, "今天的娃娃"));
        // The works list is requested with the bean's topicId as a query parameter.
        assertEquals("101", server.lastRequest("GET", "/v2/publics/posts").query.get("topicId"));
        root.findViewById(R.id.tv_publish).performClick();
        Intent publish = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals("/works/works_publish_fragment", publish.getStringExtra("key_fragment_url"));
        // Publishing is opened by route URL with key_type 3.
        assertEquals(3, publish.getBundleExtra("key_params").getInt("key_type"));
    }

    @Test
    public void topicSearchListsMatchingTopics() {
        WorksTopicsSearchListFragment search = showFragment(WorksTopicsSearchListFragment.class,
                BundleBuilder.create().putString("key_search_key", "开箱").get());
        RecyclerView list = search.getView().findViewById(R.id.recycler_view);
        waitFor("topics", () -> hasText(list, "手办开箱"));
        // The search request must use type "topic", and only one seeded topic matches the key.
        assertEquals("topic", server.lastRequest("GET", "/v1/publics/search").query.get("type"));
        assertEquals(1, ((WorksTopicListAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void worksSearchShowsHighlightedMatchesAndSearchesAgainFromTheKeyboard() {
        Activity host = host();
        RouterHelper.getWorksRouter().goSearchActivity(host, "娃娃");
        Activity search = startNext(host);
        RecyclerView list = search.findViewById(R.id.fragment_container).findViewById(R.id.recycler_view);
        waitFor("results", () -> hasText(list, "今天的娃娃") && hasText(list, "娃娃换装视频"));
        CharSequence title = ((TextView) row(list, 0).itemView.findViewById(R.id.stv_content)).getText();
        // The first row's title must carry exactly one colour span, covering just the keyword.
        ForegroundColorSpan[] spans = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("娃娃", title.subSequence(((Spanned) title).getSpanStart(spans[0]), ((Spanned) title).getSpanEnd(spans[0])).toString());

        EditText input = search.findViewById(R.id.et_search);
        input.setText("开箱");
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The old results must be gone, so the new search replaces the list rather than appending
        // to it.
        waitFor("new results", () -> hasText(list, "手办开箱记") && !hasText(list, "今天的娃娃"));
        assertEquals("开箱", server.lastRequest("GET", "/v1/publics/search").query.get("keywords"));
    }

    @Test
    public void worksOfAProductAreListedAndCounted() {
        // A one-element array lets the lambda write the count. The value -1 means the callback has
        // not fired yet.
        int[] count = {-1};
        WorksShopProviderFragment works = showFragment(WorksShopProviderFragment.class,
                BundleBuilder.create().putInt("key_type", 2).putString("key_id", "p1").get());
        works.setCallback(size -> count[0] = size);
        // onRefresh is called by hand to start the load after the callback is set.
        works.onRefresh();
        waitFor("works", () -> count[0] == 1);
        RecyclerView list = works.getView().findViewById(R.id.recycler_view);
        assertTrue(hasText(list, "今天的娃娃") && !hasText(list, "手办开箱记"));
        assertEquals("/v1/publics/products/p1/posts", server.lastRequest("GET", "/v1/publics/products/p1/posts").path);
    }

    @Test
    public void iWantLeadsToConsultWhereBuyIsSoldOutAndContactSendsTheChosenChannel() {
        login("10001");
        // Opens the image detail of work p1 as logged-in user 10001.
        Activity detail = WorksOperateTest.imageDetail("p1");
        detail.findViewById(R.id.iv_i_want).performClick();
        Activity consult = startNext(detail);
        assertTrue(((androidx.fragment.app.FragmentActivity) consult).getSupportFragmentManager().getFragments().get(0) instanceof WorksConsultFragment);
        consult.findViewById(R.id.iv_credit).performClick();
        // Runs main-looper tasks posted up to 1.6 s ahead, so the sold-out toast has been shown
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("已售罄", ShadowToast.getTextOfLatestToast());
        consult.findViewById(R.id.iv_i_want).performClick();
        Intent contact = shadowOf(consult).getNextStartedActivity();
        assertEquals(WorksBlytheFragment.class.getName(), contact.getStringExtra("key_fragment_class"));

        // Robolectric only records started intents, so the contact form is built from the recorded
        // intent.
        Activity form = Robolectric.buildActivity(com.brirelio.basemodule.activity.SingleFragmentActivity.class, contact).setup().get();
        RecyclerView channels = form.findViewById(R.id.rv_selector);
        // The first channel starts selected, and confirm stays disabled until a contact is typed.
        assertTrue(row(channels, 0).itemView.isSelected());
        View confirm = form.findViewById(R.id.btn_confirm);
        assertTrue(!confirm.isEnabled());
        ((EditText) form.findViewById(R.id.et_input)).setText("12345");
        assertTrue(confirm.isEnabled());
        // Picking row 1 must produce the "QQ: 12345" text in the message sent to the author.
        row(channels, 1).itemView.performClick();
        confirm.performClick();
        waitFor("sent", form::isFinishing);
        assertEquals("已通知作者", ShadowToast.getTextOfLatestToast());
        JsonArray messages = server.seed("users").getAsJsonArray("messages");
        // The last message is read because sending appends to the seeded list.
        JsonObject message = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("小萌 想要你的「今天的娃娃」，联系方式 QQ: 12345", message.get("content").getAsString());
        assertEquals("10002", message.get("to").getAsString());
    }

    @Test
    public void videoStartTaskConfiguresThePlayerAndStoresPlayPositions() throws InterruptedException {
        WorksDetailTest.wifi();
        // The start task runs on its own thread and is joined, so the player config is complete
        // before the asserts read it.
        Thread task = new Thread(new WorksStartTask(RuntimeEnvironment.getApplication())::run);
        task.start();
        task.join();
        assertNotNull(VideoViewManager.getConfig().playerFactory);
        assertTrue(!VideoViewManager.getConfig().logEnabled && !VideoViewManager.getConfig().enableOrientation);

        // Plays a seeded video for two seconds of looper time, then releases it. The location
        // store must then hold an entry keyed by the video URL.
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.setUrl(server.baseUrl() + "/videos/p3.mp4");
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.release();
        assertNotNull(LocationManager.getInstance().get(server.baseUrl() + "/videos/p3.mp4"));
    }
}
