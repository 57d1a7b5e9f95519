/*
 * Builds a bottom sheet with an optional title and two horizontal rows of icon-and-label buttons:
 * share targets in the first row, and operations such as copy, edit, delete or report in the
 * second. Callers fill the rows and title through the setters, or through the static showPopup
 * helpers that pick lists from the factory methods, and show the sheet through XPopup.Builder.
 * onCreate reads that stored state once to build both RecyclerViews, so the setters must run
 * before the popup is created. A tap dismisses the sheet and passes the row's ShareType or
 * OperateType to the optional ShareOperateCallback, while the cancel button only dismisses.
 */
package com.brirelio.basemodule.fragment.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.bean.share.OperateType;
import com.brirelio.basemodule.bean.share.SharePopupBean;
import com.brirelio.basemodule.bean.share.ShareType;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareViewPopup extends BottomPopupView {

    /**
     * Shown only when non-empty; otherwise tv_title keeps the text it has in the layout.
     */
    protected String mTitle;
    protected TextView mTitleView;

    protected RecyclerView firstRecycler;
    protected ShareViewAdapter firstAdapter;
    /**
     * Owned by the popup and handed to firstAdapter; setFirstData replaces the list's contents,
     * never the list itself.
     */
    protected List<SharePopupBean> firstCollections = new ArrayList<>();

    protected RecyclerView secondRecycler;
    protected ShareViewAdapter secondAdapter;
    protected List<SharePopupBean> secondCollections = new ArrayList<>();

    /**
     * When null, taps still dismiss the sheet but report nothing.
     */
    @Nullable
    protected ShareOperateCallback clickCallback;

    public ShareViewPopup(@NonNull Context context) {
        super(context);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Clears the old items, then copies the given ones in, so later changes to the caller's list
     * have no effect here. A null argument makes addAll throw.
     */
    public void setFirstData(List<SharePopupBean> collections) {
        firstCollections.clear();
        firstCollections.addAll(collections);
    }

    public void setClickCallback(ShareOperateCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setSecondData(List<SharePopupBean> collections) {
        secondCollections.clear();
        secondCollections.addAll(collections);
    }

    public static List<SharePopupBean> createSharePopupList() {
        List<SharePopupBean> collections = new ArrayList<>();
        collections.add(new SharePopupBean(ShareType.WECHAT, R.drawable.ic_share_btn_wechat, R.string.common_share_text_wechat));
        collections.add(new SharePopupBean(ShareType.WECHAT_CIRCLE, R.drawable.ic_share_btn_wechat_circle, R.string.common_share_text_wechat_circle));
        collections.add(new SharePopupBean(ShareType.QQ, R.drawable.ic_share_btn_qq, R.string.common_share_text_qq));
        collections.add(new SharePopupBean(ShareType.QQ_CIRCLE, R.drawable.ic_share_btn_qq_circle, R.string.common_share_text_qq_circle));
        return collections;
    }

    /**
     * Returns the owner's operations: copy only when isShare is true, followed by edit and delete.
     * So false gives [EDIT, DELETE] and true gives [COPY, EDIT, DELETE].
     */
    public static List<SharePopupBean> createMyPopupList(boolean isShare) {
        List<SharePopupBean> collections = new ArrayList<>();
        if (isShare) {
            collections.add(new SharePopupBean(OperateType.COPY, R.drawable.ic_operate_copy_url, R.string.common_operate_text_copy_url));
        }
        collections.add(new SharePopupBean(OperateType.EDIT, R.drawable.ic_operate_edit, R.string.common_operate_text_edit));
        collections.add(new SharePopupBean(OperateType.DELETE, R.drawable.ic_operate_delete, R.string.common_operate_text_delete));
        return collections;
    }

    public static List<SharePopupBean> createOtherPopupList() {
        List<SharePopupBean> collections = new ArrayList<>();
        collections.add(new SharePopupBean(OperateType.COPY, R.drawable.ic_operate_copy_url, R.string.common_operate_text_copy_url));
        collections.add(new SharePopupBean(OperateType.REPORT, R.drawable.ic_operate_report, R.string.common_operate_text_report));
        return collections;
    }

    /**
     * Fills only the share row; the second row stays empty and is hidden in onCreate.
     */
    public static void showPopup(Context context, ShareOperateCallback callback) {
        ShareViewPopup shareViewPopup = new ShareViewPopup(context);
        shareViewPopup.setFirstData(ShareViewPopup.createSharePopupList());
        shareViewPopup.setClickCallback(callback);
        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                    }
                })
                .asCustom(shareViewPopup)
                .show();
    }

    /**
     * Picks the rows from two flags. Owner and sharing: share targets plus copy, edit and delete.
     * Owner without sharing: an empty first row, hidden in onCreate, plus edit and delete. Anyone
     * else: share targets plus copy and report. Without sharing, the title is also set.
     */
    public static void showPopup(Context context, boolean isMine, boolean isShare, ShareOperateCallback callback) {
        ShareViewPopup shareViewPopup = new ShareViewPopup(context);
        if (isMine) {
            shareViewPopup.setFirstData(isShare ? ShareViewPopup.createSharePopupList() : new ArrayList<>());
            shareViewPopup.setSecondData(ShareViewPopup.createMyPopupList(isShare));
        } else {
            shareViewPopup.setFirstData(ShareViewPopup.createSharePopupList());
            shareViewPopup.setSecondData(ShareViewPopup.createOtherPopupList());
        }
        if (!isShare) {
            shareViewPopup.setTitle("更多");
        }
        shareViewPopup.setClickCallback(callback);
        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                    }
                })
                .asCustom(shareViewPopup)
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.base_share_view_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTitleView = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }

        firstRecycler = findViewById(R.id.rv_first);
        firstRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        firstRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(31)));
        firstAdapter = new ShareViewAdapter(firstCollections);
        // dismiss runs before the lookup, so the sheet closes even when the position is out of
        // range or no callback is set.
        firstAdapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            if (position < firstCollections.size()) {
                SharePopupBean data = firstCollections.get(position);
                if (clickCallback != null && data != null) {
                    clickCallback.onShareClick(data.getShareType());
                }
            }
        });
        firstRecycler.setAdapter(firstAdapter);
        // An empty row is removed with GONE instead of being left as a blank gap.
        firstRecycler.setVisibility(firstCollections.size() > 0 ? View.VISIBLE : View.GONE);

        secondRecycler = findViewById(R.id.rv_second);
        secondRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        secondRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(31)));
        secondAdapter = new ShareViewAdapter(secondCollections);
        // Follows the first row's pattern, but reports the item's OperateType to onOperateClick.
        secondAdapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            if (position < secondCollections.size()) {
                SharePopupBean data = secondCollections.get(position);
                if (clickCallback != null && data != null) {
                    clickCallback.onOperateClick(data.getOperateType());
                }
            }
        });
        secondRecycler.setAdapter(secondAdapter);
        secondRecycler.setVisibility(secondCollections.size() > 0 ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
    }

    /**
     * Binds one SharePopupBean to the share_or_operate item layout and serves both rows.
     */
    public static class ShareViewAdapter extends BaseAdapter<SharePopupBean> {

        public ShareViewAdapter(List<SharePopupBean> collections) {
            super(R.layout.base_item_share_or_operate, collections);
        }

        @Override
        protected void convert(BaseViewHolder holder, SharePopupBean item) {
            ImageView imageView = holder.getView(R.id.iv_image);
            TextView textView = holder.getView(R.id.tv_name);
            // A resource id of zero or below is skipped, which leaves whatever image or text the
            // view already holds.
            if (item.getLocalImage() > 0) {
                imageView.setImageResource(item.getLocalImage());
            }
            if (item.getLocalName() > 0) {
                textView.setText(item.getLocalName());
            }
        }

    }


}
