/*
 * Builds launch intents for a screen that hosts exactly one fragment, and shows that fragment in a
 * single container. The static helpers write the fragment's class name and an optional argument
 * bundle into the intent. initView then uses one of three sources: the fragment that the fragment
 * manager restored, a new fragment made from the class name, or a new fragment from the router
 * path. It merges the bundle into the fragment's arguments and commits it. Back presses and key
 * events reach the fragment first when it is a BaseFragment. mReStore has to be set before
 * super.onCreate runs.
 */
package com.brirelio.basemodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.router.RouterUrls;

/**
 * Hosts one fragment: by class (extra key_fragment_class) or by route (key_fragment_url), with
 * its arguments under key_params.
 */
@Route(path = RouterUrls.BaseModuleUrls.BASE_SINGLE_FRAGMENT_ACTIVITY)
public class SingleFragmentActivity extends BaseActivity {

    /**
     * True when the activity is recreated from saved state. In that case the fragment manager has
     * already put the old fragment back, so initView must not add a second one.
     */
    private boolean mReStore;
    /**
     * The hosted fragment. It is null only when neither extra produced a fragment, and then the
     * activity finishes.
     */
    private Fragment mFragment;

    /**
     * Only key_fragment_class is written here, never key_fragment_url, so intents from these
     * helpers always take the class-name path in initView. A null bundle leaves key_params out
     * entirely.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("key_fragment_class", clazz.getName());
        if (bundle != null) {
            intent.putExtra("key_params", bundle);
        }
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startActivity(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        context.startActivity(createIntent(context, clazz, bundle));
    }

    public static void startActivity(Fragment fragment, Class<? extends Fragment> clazz, Bundle bundle) {
        // The fragment must be attached, so that getContext is not null when the intent is built.
        fragment.startActivity(createIntent(fragment.getContext(), clazz, bundle));
    }

    /**
     * withTransition: slide the new screen in from the right.
     */
    public static void startActivity(Activity activity, Class<? extends Fragment> clazz, Bundle bundle, boolean withTransition) {
        activity.startActivity(createIntent(activity, clazz, bundle));
        if (withTransition) {
            // The transition is set right after startActivity so that it applies to this launch.
            activity.overridePendingTransition(R.anim.right_in_window, R.anim.left_out_window);
        }
    }

    public static void startActivityForResult(Fragment fragment, Class<? extends Fragment> clazz, Bundle bundle, int requestCode) {
        // The result comes back to this fragment's onActivityResult with the given requestCode.
        fragment.startActivityForResult(createIntent(fragment.getContext(), clazz, bundle), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so the flag is already correct if the base class
        // reaches initView while it is running.
        mReStore = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_single_fragment;
    }

    @Override
    public void initView() {
        if (mReStore) {
            // The restored fragment keeps its saved arguments, and key_params is not applied
            // again.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        Bundle params = getIntent().getBundleExtra("key_params");
        String className = getIntent().getStringExtra("key_fragment_class");
        // The class name takes priority. The router path is only read when no class name was
        // given.
        if (className != null) {
            mFragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        } else {
            Object routed = ARouter.getInstance().build(getIntent().getStringExtra("key_fragment_url")).navigation();
            // The router may return null or an object that is not a fragment. Both leave mFragment
            // null.
            if (routed instanceof Fragment) {
                mFragment = (Fragment) routed;
            }
        }
        if (mFragment == null) {
            // Nothing could be hosted, so the activity closes instead of showing an empty
            // container.
            finish();
            return;
        }
        if (params != null) {
            // Launch params overwrite existing arguments that have the same key. For example,
            // existing {a:1} merged with params {a:2, b:3} gives {a:2, b:3}.
            Bundle args = mFragment.getArguments() == null ? new Bundle() : mFragment.getArguments();
            args.putAll(params);
            mFragment.setArguments(args);
        }
        // commitNow attaches the fragment synchronously. Code that runs after initView, such as a
        // subclass or findFragmentById, therefore already sees it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commitNow();
    }

    @Override
    public void initData() {
    }

    /**
     * Whether this screen was recreated from saved state (the fragment came back by itself).
     */
    public boolean isReStore() {
        return mReStore;
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment that returns true has consumed the back press, and the activity's own
        // handling is skipped.
        if (mFragment instanceof BaseFragment && ((BaseFragment<?>) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys only go to a resumed fragment, so a fragment that is not in the foreground cannot
        // consume them.
        if (mFragment instanceof BaseFragment && mFragment.isResumed()
                && ((BaseFragment<?>) mFragment).dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
