/*
 * Search entry screen. It shows an input box and a flow layout of tag words loaded from
 * BaseDataManager. A submitted query or a tapped tag goes to BaseSearchResultActivity, which
 * receives the type passed to this screen. Focus and the keyboard are requested shortly after the
 * views are built.
 */
package com.brirelio.basemodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brirelio.basemodule.R;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseSearchActivity extends BaseTitleBarActivity {
    protected EditText mSearchView;
    protected TextView mCancelView;
    protected TagFlowLayout mTagLayout;

    protected List<String> mTags;
    protected int mType;

    /**
     * Contexts that are not an Activity get FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * starting an activity from outside an activity.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, BaseSearchActivity.class);
        intent.putExtra("key_type", type);
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_search;
    }

    @Override
    public void initView() {
        super.initView();
        // If the extra is missing, the type is -1, and that is passed on unchanged to the result
        // screen.
        mType = getInt("key_type", -1);
        mSearchView = findViewById(R.id.et_search);
        mCancelView = findViewById(R.id.tv_cancel);
        mTagLayout = findViewById(R.id.tag_layout);
        mTags = new ArrayList<>();
        // The adapter holds the mTags list object itself. initData changes that list in place and
        // then calls notifyDataChanged.
        mTagLayout.setAdapter(new TagAdapter<String>(mTags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.base_item_tag, parent, false);
                textView.setText(s);
                return textView;
            }
        });

        mTagLayout.setOnTagClickListener((view, position, parent) -> {
            goSearch(mTags.get(position));
            return true;
        });

        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            // Treats an unspecified action as a search as well. Empty input shows a toast, and the
            // event is still consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                String query = mSearchView.getText().toString();
                if (TextUtils.isEmpty(query)) {
                    showToast("\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u54e6~");
                    return true;
                }
                goSearch(query);
                return true;
            }
            return false;
        });

        setOnClickListener(new int[]{R.id.tv_cancel});

        // The 200 ms delay gives the layout time to attach before focus and the keyboard are
        // requested.
        postDelayed(() -> {
            mSearchView.requestFocus();
            showKeyboard(mSearchView);
        }, 200L);

    }

    /**
     * Ignores empty keys, so a blank tag does nothing.
     */
    protected void goSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        BaseSearchResultActivity.startActivity(this, mType, key);
    }

    @Override
    public void initData() {
        // Existing tags are replaced only if the returned list is non-null and non-empty.
        // Otherwise the current tags stay.
        BaseDataManager.INSTANCE.getBaseData(this, data -> {
            if (data.getSearchWords() != null && data.getSearchWords().size() > 0) {
                mTags.clear();
                mTags.addAll(data.getSearchWords());
                mTagLayout.getAdapter().notifyDataChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }

}
