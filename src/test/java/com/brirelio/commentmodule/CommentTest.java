/*
 * Robolectric tests that drive the comment module against the in-process backend `server`, whose
 * seeded "works" JSON holds the comments and likes. The helpers open an image detail screen
 * through the works router, or show `CommentFragment` alone with a `CommentParams` bundle. They
 * then wait until rows are bound and post through the shared input with `send`. Each test acts as
 * a logged-in user and checks three things: the rendered rows, the latest toast, and the server
 * side. The server side means the live seed, which `byId` and `comment` scan, and the last
 * recorded request with its query or form.
 */
package com.brirelio.commentmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.ICommentService;
import com.brirelio.commentmodule.helper.CommentParams;
import com.brirelio.backend.BackendServer;
import com.brirelio.testing.AppTest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The comments of a work: list, sheet, posting, replies, likes, the long-press menu, the service. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends AppTest {

    /**
     * Starts a bare AppCompatActivity only as a launch point, lets the works router open the
     * detail for `id`, and takes the activity that launch started. The wait on a non-empty title
     * means the work itself has loaded, so callers can look up its views at once.
     */
    static Activity imageDetail(String id) {
        Activity host = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        RouterHelper.getWorksRouter().goWorksImageDetailActivity(host, id);
        Activity detail = startNext(host);
        waitFor("work", () -> !text(detail.getWindow().getDecorView(), com.brirelio.worksmodule.R.id.tv_image_title).isEmpty());
        return detail;
    }

    /**
     * The second argument goes in as the bundle's profile id. The wait for the first bound row
     * means callers may index rows immediately; with an empty comment list the wait never
     * succeeds.
     */
    CommentFragment comments(String postId, String authorId) {
        CommentFragment fragment = showFragment(CommentFragment.class,
                CommentParams.create().setPostId(postId).setProfileId(authorId).buildBundle());
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        waitFor("comments", () -> row(list, 0) != null);
        return fragment;
    }

    /**
     * Null when that position is not bound yet, which is what the `waitFor` loops poll on.
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Types into the open comment input and sends. */
    static void send(Activity activity, String text) {
        // The input is looked up on the activity, so this works for any screen that has opened it.
        // The wait covers an input that only appears after the preceding click.
        waitFor("input", () -> activity.findViewById(R.id.et_input) != null);
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        // Lets the posting request and its UI updates run before the caller asserts.
        idle();
    }

    /**
     * Linear scan of the live seeded comments, so it reflects what the server has stored or
     * changed; returns the first match, or null when no id matches.
     */
    JsonObject byId(String id) {
        for (JsonElement c : server.seed("works").getAsJsonArray("comments")) {
            if (id.equals(c.getAsJsonObject().get("id").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Matches on content and returns the first hit, or null. A null result is how the refused-post
     * tests show that nothing reached the store.
     */
    JsonObject comment(String content) {
        for (JsonElement c : server.seed("works").getAsJsonArray("comments")) {
            if (content.equals(c.getAsJsonObject().get("content").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void listShowsCommentsWithRepliesAuthorBadgesDeletedOnesAndPagesOn() {
        JsonArray all = server.seed("works").getAsJsonArray("comments");
        // Gives the first stored comment a later timestamp than everything else, so it sorts to
        // the top.
        all.get(0).getAsJsonObject().addProperty("createdAt", "2024-05-06 13:00:00");
        for (int i = 0; i < 10; i++) {
            // Ten older comments on p1 by 10003; only o0 gets status 0, the value a delete writes
            // later in this class, so it should render as the deleted placeholder checked at the
            // end.
            all.add(JsonParser.parseString("{\"id\":\"o" + i + "\",\"postId\":\"p1\",\"rootId\":\"\",\"profileId\":\"10003\","
                    + "\"replyProfileId\":\"\",\"content\":\"早先" + i + "\",\"status\":" + (i == 0 ? 0 : 1) + ",\"createdAt\":\"2024-05-01 00:00:00\"}"));
        }
        // newest first: move the ten older ones to the front of the stored (oldest first) list
        JsonArray ordered = new JsonArray();
        // The split at index 4 assumes the seed held four comments before the ten were appended.
        // Indices 4 and up are the added ones, and they end up ahead of the original four.
        for (int i = 4; i < all.size(); i++) {
            ordered.add(all.get(i));
        }
        for (int i = 0; i < 4; i++) {
            ordered.add(all.get(i));
        }
        // Replaces the seeded array so the server serves the reordered list.
        server.seed("works").add("comments", ordered);

        Activity detail = imageDetail("p1");
        // On the detail screen the comment list sits inside the `fl_container` host, so the search
        // is scoped to it.
        RecyclerView list = detail.findViewById(R.id.fl_container).findViewById(R.id.recycler_view);
        waitFor("first page", () -> row(list, 0) != null);
        View newest = row(list, 0);
        assertEquals("衣服是自己做的", text(newest, R.id.tv_primary_content));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_primary_identity).getVisibility());
        View withReply = row(list, 1);
        assertEquals("小萌", text(withReply, R.id.tv_primary_nickname));
        assertEquals(View.GONE, withReply.findViewById(R.id.tv_primary_identity).getVisibility());
        RecyclerView replies = withReply.findViewById(R.id.rv_second);
        waitFor("reply", () -> row(replies, 0) != null);
        assertEquals("回复 小萌: 谢谢", text(row(replies, 0), R.id.tv_second_content));
        assertEquals(View.VISIBLE, row(replies, 0).findViewById(R.id.tv_second_identity).getVisibility());
        // The initial load must have asked for page 1.
        assertEquals("1", server.lastRequest("GET", "/v1/publics/comments").query.get("page"));

        // Scrolling to the last bound row is what triggers the next page. The wait needs both the
        // page 2 request and a row from the older batch, e.g. "早先1".
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("second page", () -> "2".equals(server.lastRequest("GET", "/v1/publics/comments").query.get("page"))
                && hasText(list, "早先1"));
        // A second scroll brings the tail of page two, where o0 lies, into view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertTrue(hasText(list, "该评论已删除"));
    }

    @Test
    public void postingOnAWorkAddsTheCommentAndRecountsAndSensitiveOrBannedPostsAreRefused() {
        // Logged in as 10001, so the stored comment must carry that profile id.
        login("10001");
        Activity detail = imageDetail("p1");
        // the app's start loads the base data, whose filter words the input is checked against
        BaseDataManager.INSTANCE.getBaseData((androidx.lifecycle.LifecycleOwner) detail, null);
        waitFor("base data", () -> BaseDataManager.INSTANCE.getDataFromCache() != null);
        RecyclerView list = detail.findViewById(R.id.fl_container).findViewById(R.id.recycler_view);
        waitFor("comments", () -> row(list, 0) != null);
        // The detail screen's send control opens the comment input that `send` fills.
        detail.findViewById(com.brirelio.worksmodule.R.id.tv_send_content).performClick();
        send(detail, "真好看");
        waitFor("posted", () -> "真好看".equals(text(row(list, 0), R.id.tv_primary_content)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", comment("真好看").get("profileId").getAsString());
        // The work's total-count label on the detail screen must update after the post.
        waitFor("recount", () -> "共4条评论".equals(text(detail.getWindow().getDecorView(),
                com.brirelio.worksmodule.R.id.tv_image_comment_total_count)));

        detail.findViewById(com.brirelio.worksmodule.R.id.tv_send_content).performClick();
        // Refused with a toast, and `comment` finds nothing, so no comment was stored.
        send(detail, "有敏感词");
        assertEquals("内容包含敏感词，请修改后再试", ShadowToast.getTextOfLatestToast());
        assertNull(comment("有敏感词"));

        // Switching user to 10003 on the same screen; this post is refused with the banned-user
        // toast and also leaves no stored comment.
        login("10003");
        detail.findViewById(com.brirelio.worksmodule.R.id.tv_send_content).performClick();
        send(detail, "我被禁言了");
        assertEquals("您被关小黑屋了，暂时不能进行操作~", ShadowToast.getTextOfLatestToast());
        assertNull(comment("我被禁言了"));
    }

    @Test
    public void sheetOfAVideoKeepsItsTitleAndTheRowCountWithTheTotalAndCloses() {
        login("10002");
        Activity host = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        // Opens the video detail for p3.
        RouterHelper.getWorksRouter().goWorksDetailActivity(host, 1, "p3");
        Activity video = startNext(host);
        RecyclerView rows = video.findViewById(com.brirelio.worksmodule.R.id.recycler_view);
        waitFor("video", () -> row(rows, 0) != null);
        // The first video row's comment control opens the comment sheet over the video screen.
        row(rows, 0).findViewById(com.brirelio.worksmodule.R.id.tv_send_content).performClick();
        waitFor("sheet", () -> video.findViewById(R.id.tv_popup_title) != null);
        // The sheet title carries the comment count, 1 before posting.
        assertEquals("所有评论 1", text(video.getWindow().getDecorView(), R.id.tv_popup_title));
        waitFor("the comments", () -> hasText(video.findViewById(R.id.fragment_container), "视频好看")); // else the first page replaces the new row
        // In the sheet, the input is opened from `tv_input` rather than from the row.
        video.findViewById(R.id.tv_input).performClick();
        send(video, "拍得好");
        waitFor("title", () -> "所有评论 2".equals(text(video.getWindow().getDecorView(), R.id.tv_popup_title)));
        waitFor("the new row", () -> hasText(video.findViewById(R.id.fragment_container), "拍得好")); // laid out on a later frame
        // The post also raises the count in the video row's bottom bar, from 1 to 2.
        assertEquals("2", text(row(rows, 0), com.brirelio.worksmodule.R.id.tv_bottom_comment));
        video.findViewById(R.id.iv_close).performClick();
        waitFor("closed", () -> video.findViewById(R.id.tv_popup_title) == null);
        // Closing the sheet must remove the fragment, not just hide it; the message lists what is
        // left.
        List<Fragment> shown = ((FragmentActivity) video).getSupportFragmentManager().getFragments();
        assertTrue(shown.toString(), shown.stream().noneMatch(f -> f instanceof CommentFragment));

        row(rows, 0).findViewById(com.brirelio.worksmodule.R.id.tv_send_content).performClick();
        // Reopening reads the new total, 2.
        waitFor("sheet again", () -> "所有评论 2".equals(text(video.getWindow().getDecorView(), R.id.tv_popup_title)));
    }

    @Test
    public void replyingToACommentAndToAReplyPostsUnderTheFirstWithTheRepliedUser() {
        login("10001");
        CommentFragment fragment = comments("p1", "10002");
        Activity activity = fragment.getActivity();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Tapping a comment row starts a reply to its author, shown as the input hint.
        row(list, 1).performClick();
        waitFor("input", () -> activity.findViewById(R.id.et_input) != null);
        assertEquals("回复 小萌:", ((EditText) activity.findViewById(R.id.et_input)).getHint().toString());
        send(activity, "谢谢夸奖");
        waitFor("reply", () -> comment("谢谢夸奖") != null && hasText(list, "谢谢夸奖"));
        JsonObject reply = comment("谢谢夸奖");
        // A direct reply is stored under the comment as root, with an empty replied-profile.
        assertEquals("c1", reply.get("rootId").getAsString());
        assertEquals("", reply.get("replyProfileId").getAsString());
        // The request names the comment being answered.
        assertEquals("c1", server.lastRequest("POST", "/v1/cs/comments").form.get("replyCommentId"));

        // The click handler belongs to the reply's row, so the walk climbs from the matched text
        // view to the direct child of the replies list before clicking.
        RecyclerView replies = row(list, 1).findViewById(R.id.rv_second);
        View toReply = viewWithText(replies, "回复 小萌: 谢谢");
        while (toReply.getParent() != replies) {
            toReply = (View) toReply.getParent();
        }
        toReply.performClick();
        send(activity, "不客气");
        // A reply to a reply keeps c1 as root, records the replied user 10002, and sends c2 as the
        // answered comment; the row shows the replied user's nickname.
        waitFor("reply to a reply", () -> comment("不客气") != null && hasText(list, "回复 阿布: 不客气"));
        reply = comment("不客气");
        assertEquals("c1", reply.get("rootId").getAsString());
        assertEquals("10002", reply.get("replyProfileId").getAsString());
        assertEquals("c2", server.lastRequest("POST", "/v1/cs/comments").form.get("replyCommentId"));
    }

    @Test
    public void likingACommentOrAReplyTogglesItOnTheServer() {
        login("10001");
        CommentFragment fragment = comments("p1", "10002");
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Liking row 1 must raise its count from 1 to 2 and mark the button selected.
        row(list, 1).findViewById(R.id.iv_primary_like).performClick();
        waitFor("liked", () -> "2".equals(text(row(list, 1), R.id.iv_primary_like)));
        assertTrue(row(list, 1).findViewById(R.id.iv_primary_like).isSelected());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        RecyclerView replies = row(list, 1).findViewById(R.id.rv_second);
        // The reply is liked and then unliked, so it must leave no record.
        row(replies, 0).findViewById(R.id.iv_second_like).performClick();
        waitFor("reply liked", () -> "1".equals(text(row(replies, 0), R.id.iv_second_like)));
        row(replies, 0).findViewById(R.id.iv_second_like).performClick();
        waitFor("reply unliked", () -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray likes = server.seed("works").getAsJsonArray("commentLikes");
        // The stored pairs are (profile, comment): the seeded like by 10002 on c1 and the new one
        // by 10001 appended after it.
        assertEquals("[[\"10002\",\"c1\"],[\"10001\",\"c1\"]]", likes.toString());
    }

    @Test
    public void longPressOffersWhatTheRoleAllowsAndTheAuthorDeletesWithConfirm() {
        login("10001");
        CommentFragment fragment = comments("p1", "10002");
        Activity activity = fragment.getActivity();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // As 10001, the second row's menu offers delete but not report; the first row's menu
        // offers the reverse.
        row(list, 1).performLongClick();
        idle();
        View root = activity.getWindow().getDecorView();
        assertTrue(viewWithText(root, "删除") != null && viewWithText(root, "举报") == null);
        // Copy puts the comment's text on the system clipboard and toasts.
        tapText(activity, "复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好可爱", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        row(list, 0).performLongClick();
        idle();
        assertTrue(viewWithText(root, "举报") != null && viewWithText(root, "删除") == null);
        tapText(activity, "举报");
        // Report opens the report fragment through the fragment-host activity, with type 1 in its
        // params.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("/works/works_report_fragment", report.getStringExtra("key_fragment_url"));
        assertEquals(1, report.getBundleExtra("key_params").getInt("key_type"));

        // As 10002, the profile passed as the fragment's author, the second row can be deleted.
        login("10002");
        CommentFragment asAuthor = comments("p1", "10002");
        RecyclerView authorList = asAuthor.getView().findViewById(R.id.recycler_view);
        row(authorList, 1).performLongClick();
        idle();
        tapText(asAuthor.getActivity(), "删除");
        // Delete first asks for confirmation, and only the dialog's confirm button sends it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(hasText(confirm.getWindow().getDecorView(), "确定删除这条评论吗？"));
        viewWithText(confirm.getWindow().getDecorView(), "确定").performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hasText(authorList, "好可爱"));
        // The server marks the comment with status 0 instead of removing it, matching the
        // placeholder case in the first test.
        assertEquals(0, byId("c1").get("status").getAsInt());
    }

    @Test
    public void commentServiceFoundByRouteLikesAndReplies() {
        login("10001");
        Activity activity = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        // The service is found through the common router, not constructed, so this checks the
        // route registration.
        ICommentService service = RouterHelper.getCommonRouter().getCommentService();
        // A one-element array lets the anonymous callback hand back its result to the test thread.
        String[] answer = {null};
        service.likeComment((androidx.lifecycle.LifecycleOwner) activity, "c3", new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(com.brirelio.network.entity.PageResponse<String> response) {
                answer[0] = response.getData();
            }
        });
        waitFor("liked", () -> answer[0] != null);
        assertEquals("点赞成功", answer[0]);

        ProfileBean author = BackendServer.GSON.fromJson("{\"id\":\"10002\",\"nickname\":\"阿布\"}", ProfileBean.class);
        // Opens the input on `activity` with "同意" already filled in, for a reply to c3 addressed
        // to 10002.
        service.replyComment((androidx.lifecycle.LifecycleOwner) activity, activity, "p1", "c3", author, "同意", true);
        waitFor("input", () -> activity.findViewById(R.id.et_input) != null);
        assertEquals("同意", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
        send(activity, "同意");
        waitFor("replied", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // Through the service, the reply is stored with c3 as root and 10002 as the replied user.
        assertEquals("c3", comment("同意").get("rootId").getAsString());
        assertEquals("10002", comment("同意").get("replyProfileId").getAsString());
        assertEquals("c3", server.lastRequest("POST", "/v1/cs/comments").form.get("replyCommentId"));
    }
}
