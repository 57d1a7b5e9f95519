/*
 * Runs the base screens under Robolectric on top of AppTest, relying on its server, login,
 * startNext, hasText and waitFor. Each screen test starts a host activity, triggers navigation and
 * then inspects the activity that was started next. The banned-user test builds a join point for
 * post() with AspectJ's Factory and counts proceeds in runs.
 */
package com.brirelio.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brirelio.basemodule.activity.BaseSearchActivity;
import com.brirelio.basemodule.activity.BaseSearchResultActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.activity.SingleFragmentWithTitleActivity;
import com.brirelio.basemodule.aop.CheckBanned;
import com.brirelio.basemodule.aop.CheckBannedAspect;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.fragment.web.SimpleWebViewFragment;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.testing.AppTest;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The single-fragment containers, the search shell and the banned-user gate. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest extends AppTest {

    @Test
    public void fragmentsOpenInTheContainerByClassAndByRouteWithAndWithoutATitle() {
        Activity host = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        Bundle args = new Bundle();
        args.putString("key_url", server.baseUrl() + "/h5/page");
        // When opened by class, the fragment lands in R.id.fragment_container and receives the
        // Bundle as its arguments, with key_url intact.
        SingleFragmentActivity.startActivity(host, FullScreenH5WebFragment.class, args);
        SingleFragmentActivity byClass = (SingleFragmentActivity) startNext(host);
        Fragment shown = byClass.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof FullScreenH5WebFragment);
        assertEquals(server.baseUrl() + "/h5/page", shown.getArguments().getString("key_url"));

        // When opened by route with a title, the title shows in the web fragment's own title bar.
        RouterHelper.getCommonRouter().goSimpleWebView(host, "隐私政策", server.baseUrl() + "/privacy");
        SingleFragmentActivity byRoute = (SingleFragmentActivity) startNext(host);
        SimpleWebViewFragment web = (SimpleWebViewFragment) byRoute.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(hasText(web.getTitleBar(), "隐私政策"));

        Bundle titled = new Bundle();
        titled.putString("key_title", "活动");
        titled.putString("key_url", server.baseUrl() + "/h5/page");
        // The routed fragment is wrapped in SingleFragmentWithTitleActivity, whose title_bar shows
        // key_title while the fragment still sits in fragment_container.
        RouterHelper.getCommonRouter().startSingleFragmentWithTitleActivity(host, "/base/fullscreen_h5_web_fragment", titled);
        Activity withTitle = startNext(host);
        assertTrue(withTitle instanceof SingleFragmentWithTitleActivity);
        assertTrue(hasText(withTitle.findViewById(R.id.title_bar), "活动"));
        assertTrue(((SingleFragmentActivity) withTitle).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof FullScreenH5WebFragment);
    }

    @Test
    public void searchShowsTheBaseDataWordsAndOpensResultsForATappedOrTypedWord() {
        Activity host = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        // The 3 passed here returns as key_type on the result screen. The words arrive
        // asynchronously, so the test waits for three tags.
        BaseSearchActivity.startActivity(host, 3);
        BaseSearchActivity search = (BaseSearchActivity) startNext(host);
        TagFlowLayout tags = search.findViewById(R.id.tag_layout);
        waitFor("search words", () -> tags.getChildCount() == 3);

        // Tapping the second tag opens BaseSearchResultActivity with that tag's word as
        // key_search_key.
        tags.getChildAt(1).performClick();
        Activity result = startNext(search);
        assertTrue(result instanceof BaseSearchResultActivity);
        assertEquals("手办", result.getIntent().getStringExtra("key_search_key"));
        assertEquals(3, result.getIntent().getIntExtra("key_type", -1));

        EditText input = search.findViewById(R.id.et_search);
        // An empty search starts nothing and only shows a toast, while a typed word is passed on
        // as the search key.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u54e6~", ShadowToast.getTextOfLatestToast());
        input.setText("盲盒");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("盲盒", shadowOf(search).getNextStartedActivity().getStringExtra("key_search_key"));
    }

    /**
     * Counts the proceeds of post(); each fresh test instance starts it at 0.
     */
    private int runs;

    @CheckBanned
    public void post() {
    }

    @Test
    public void aLimitedProfileIsStoppedWithItsMessage() throws Throwable {
        CheckBanned annotation = BaseScreensTest.class.getDeclaredMethod("post").getAnnotation(CheckBanned.class);
        // A limited profile (login 10003) is stopped with a toast, and post never runs. After
        // login 10001 the same call proceeds once.
        login("10003");
        CheckBannedAspect.aspectOf().aroundJoinPoint(joinPoint(), annotation);
        assertEquals(0, runs);
        assertEquals("您被关小黑屋了，暂时不能进行操作~", ShadowToast.getTextOfLatestToast());
        login("10001");
        CheckBannedAspect.aspectOf().aroundJoinPoint(joinPoint(), annotation);
        assertEquals(1, runs);
    }

    /** A join point of post() as ajc-woven code builds it. */
    private org.aspectj.lang.ProceedingJoinPoint joinPoint() {
        Factory factory = new Factory("BaseScreensTest.java", BaseScreensTest.class);
        JoinPoint.StaticPart part = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "post", "com.brirelio.basemodule.BaseScreensTest", "", "", "", "void"), 1);
        // post takes no arguments, so the join point carries only this as its this-object and
        // target.
        JoinPoint jp = Factory.makeJP(part, this, this);
        return new AroundClosure(new Object[]{this, jp}) {
            @Override
            public Object run(Object[] state) {
                runs++;
                return null;
            }
        }.linkClosureAndJoinPoint(69648);
    }
}
