/*
 * Collects a contact kind (one of three fixed labels) and a typed value, and sends them as one
 * message tied to a post id. initView sets the header image size from the screen width, makes the
 * confirm button follow the input's emptiness, and preselects the first contact kind. It also
 * installs a keyboard listener and reports a show event. initData must run after initView because
 * it loads the image with the width and height computed there. On confirm, onClick sends "name:
 * value" and reports a click event. The keyboard listener grows a spacer and scrolls so the input
 * stays visible.
 */
package com.brirelio.worksmodule.ui;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.baselib.watch.KeyboardWatcher;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.other.SimpleTextWatcher;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.adapter.WorksBlytheAdapter;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.bean.WorksContact;

import java.util.ArrayList;
import java.util.List;

@Route(path = RouterUrls.WorksModuleUrls.WORKS_BLYTHE_FRAGMENT)
public class WorksBlytheFragment extends TitleBarFragment<BaseActivity> {

    protected NestedScrollView mScrollView;

    protected ImageView mImageDesView;

    protected AppCompatButton mButton;
    protected EditText mInputView;

    protected RecyclerView mSelectorRecycler;
    protected LinearLayout innerView;

    protected WorksBlytheAdapter mAdapter;
    protected List<WorksContact> mList;

    protected Space space;

    /**
     * Header image size in pixels, computed in initView and reused by the image load in initData.
     */
    protected int width;
    protected int height;
    /**
     * 26dp in pixels, used as the gap between contact selector items.
     */
    protected int margin;

    /**
     * Stays null if there are no arguments; set to "" if the arguments lack "key_id".
     */
    private String postId;

    @Override
    protected int getLayoutId() {
        return R.layout.works_fragment_blythe;
    }

    @Override
    protected void initView() {
        mScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        innerView = (LinearLayout) findViewById(R.id.inner_view);

        mImageDesView = (ImageView) findViewById(R.id.iv_title_des);

        width = ScreenUtils.getScreenWidth();
        // The height is the second element that SizeHelper.resize returns for the screen width and
        // the 375 and 380 arguments.
        int[] size = SizeHelper.resize(width, 375, 380);
        height = size[1];
        margin = DisplayUtils.dp2px(26);

        space = (Space) findViewById(R.id.space);
        mButton = (AppCompatButton) findViewById(R.id.btn_confirm);
        mInputView = (EditText) findViewById(R.id.et_input);
        // Confirm follows the input's emptiness, so it can't be pressed with blank text.
        mInputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (TextUtils.isEmpty(editable)) {
                    mButton.setEnabled(false);
                } else {
                    mButton.setEnabled(true);
                }
            }
        });
        // The watcher fires only on changes, and the input starts empty, so the button is disabled
        // explicitly here.
        mButton.setEnabled(false);
        ViewUtils.setViewParams(mImageDesView, width, height);

        mSelectorRecycler = (RecyclerView) findViewById(R.id.rv_selector);
        mSelectorRecycler.setLayoutManager(new LinearLayoutManager(getAttachActivity(), LinearLayoutManager.HORIZONTAL, false));
        mSelectorRecycler.addItemDecoration(new SpaceItemDecoration(margin));

        mList = createContacts();
        mAdapter = new WorksBlytheAdapter(mList);
        mAdapter.setOnItemClickListener((adapter, view, position) -> mAdapter.setSelected(mList.get(position)));
        mSelectorRecycler.setAdapter(mAdapter);
        // Preselecting the first entry means getSelected has a value from the start; mList must
        // not be empty here.
        mAdapter.setSelected(mList.get(0));

        setOnClickListener(R.id.btn_confirm);

        keyboardWatcher();

        MoeReporter.INSTANCE.putFromModule("consult_index")
                .putToModule("gaiwa_contact_form")
                .putOpType("show")
                .report();
    }

    private void keyboardWatcher(){
        KeyboardWatcher.with(getAttachActivity()).setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                Rect outRect = new Rect();
                mScrollView.getGlobalVisibleRect(outRect);
                // diff is the screen height below the scroll view's visible bottom, or 0. For
                // example, with a 2000px screen, a bottom of 1850 and an 800px keyboard, diff is
                // 150 and the spacer becomes 650.
                int diff = ScreenUtils.getScreenHeight() > outRect.bottom ? ScreenUtils.getScreenHeight() - outRect.bottom : 0;
                int realHeight = keyboardHeight - diff;
                space.getLayoutParams().height = realHeight;
                // Setting the params again applies the new height.
                space.setLayoutParams(space.getLayoutParams());
                space.setVisibility(View.VISIBLE);

                // Posted so the measurement happens after the taller spacer is laid out. The local
                // margin is how far the content exceeds the viewport, clamped at 0, and the view
                // scrolls down by that amount.
                post(() -> {
                    int margin = innerView.getMeasuredHeight() - mScrollView.getHeight();
                    if (margin < 0){
                        margin = 0;
                    }
                    mScrollView.smoothScrollBy(0, margin);
                });
            }

            @Override
            public void onSoftKeyboardClosed() {
                mScrollView.smoothScrollBy(0, 0);
                // Hiding the spacer removes the extra height added when the keyboard opened.
                space.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        if (getBundle() != null) {
            postId = getBundle().getString("key_id", "");
        }

        OssImageLoader.loadResImage(mImageDesView, R.drawable.works_img_blythe_descript, width, height);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            WorksContact contact = mAdapter.getSelected();
            if (contact == null) {
                return;
            }
            Editable content = mInputView.getText();
            // The button state already blocks empty input, but this check still stops an empty
            // send and shows a prompt.
            if (TextUtils.isEmpty(content)) {
                showToast("请输入联系方式");
                return;
            }
            // The message reads, for example, "QQ: 12345"; postId may be null if there were no
            // arguments.
            WorksApi.create(this).sendMessage(postId, String.format("%s: %s", contact.getName(), content.toString()), new SimpleCallback<String>(String.class) {
                @Override
                public void onSuccess(PageResponse<String> response) {
                    super.onSuccess(response);
                    WorksBlytheFragment.this.showToast("已通知作者");
                    WorksBlytheFragment.this.finish();
                }

                @Override
                public void onError(int errorType, String error) {
                    super.onError(errorType, error);
                    // On error the fragment stays open and shows the server's message, so the user
                    // can retry.
                    WorksBlytheFragment.this.showToast(error);
                }
            });
            // This event is reported as soon as the request is sent, whatever its result.
            MoeReporter.INSTANCE.putFromModule("post_index")
                    .putToModule("like_info")
                    .putSubModule("sure_button")
                    .putOpType("click")
                    .report();
        }
    }

    private List<WorksContact> createContacts() {
        // List order is display order, and the first entry is preselected in initView.
        List<WorksContact> contacts = new ArrayList<>();
        contacts.add(new WorksContact("微信"));
        contacts.add(new WorksContact("QQ"));
        contacts.add(new WorksContact("手机号"));
        return contacts;
    }
}
