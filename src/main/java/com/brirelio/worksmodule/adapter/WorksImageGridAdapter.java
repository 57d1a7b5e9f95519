/*
 * Shows a publish grid of fixed-size square tiles, one per FileBean. Type 0 is an image and type 1
 * a video; both have a close button, and video adds a centre video icon. Any other type is the add
 * tile with a plus icon. Paths starting with "http" load as URLs, and other paths load as local
 * file URIs. Taps on iv_close are reported as child clicks.
 */
package com.brirelio.worksmodule.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.bean.uploads.FileBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.worksmodule.R;

import java.io.File;
import java.util.List;

public class WorksImageGridAdapter extends BaseAdapter<FileBean> {

    protected int radius;
    protected int width;

    public WorksImageGridAdapter(List<FileBean> data) {
        super(R.layout.works_item_image_grid, data);
        addChildClickViewIds(R.id.iv_close);
        radius = DisplayUtils.dp2px(6);
        width = DisplayUtils.dp2px(106);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        FrameLayout imgContainer = helper.getView(R.id.img_container);
        // The container is forced to a 106dp square on every bind, so tiles stay uniform.
        imgContainer.getLayoutParams().width = width;
        imgContainer.getLayoutParams().height = width;
        imgContainer.setLayoutParams(imgContainer.getLayoutParams());
        ImageView ivAlbumCover = helper.getView(R.id.iv_album_cover);
        ImageView ivClose = helper.getView(R.id.iv_close);
        ImageView ivPlus = helper.getView(R.id.iv_plus);

        // All three views are hidden first, so a recycled tile keeps nothing from its previous
        // type.
        ivClose.setVisibility(View.GONE);
        ivPlus.setVisibility(View.GONE);
        ivAlbumCover.setVisibility(View.GONE);

        if (item.getType() == 0) {
            ivAlbumCover.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            // Network images go through loadRoundedImage with the path string. A remote video uses
            // loadRoundedImageWithoutOss instead.
            if (isNetwork(item.getFilePath())) {
                OssImageLoader.loadRoundedImage(ivAlbumCover, item.getFilePath(), radius, width, width, R.color.white);
            } else {
                // A non-http path is treated as a local file and wrapped with Uri.fromFile.
                Uri fileUri = Uri.fromFile(new File(item.getFilePath()));
                OssImageLoader.loadRoundedImage(ivAlbumCover, fileUri, radius, width, width, R.color.white);
            }
        } else if (item.getType() == 1) {
            ivAlbumCover.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            if (isNetwork(item.getFilePath())) {
                OssImageLoader.loadRoundedImageWithoutOss(ivAlbumCover, item.getFilePath(), radius, width, width, R.color.white);
            } else {
                Uri fileUri = Uri.fromFile(new File(item.getFilePath()));
                OssImageLoader.loadRoundedImage(ivAlbumCover, fileUri, radius, width, width, R.color.white);
            }
            ivPlus.setImageResource(R.drawable.works_ic_video_center);
            ivPlus.setVisibility(View.VISIBLE);
        } else {
            ivPlus.setImageResource(R.drawable.works_ic_publish_plus);
            ivPlus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty path counts as local. The "http" prefix also matches "https".
     */
    private boolean isNetwork(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("http");
    }
}
