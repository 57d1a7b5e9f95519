/*
 * Shows a centred app-update dialog with a version label and release notes, whose button calls
 * RouterHelper.getAppRouter().goSupperMarket. showUpdate turns off dismissal by outside touch and
 * by the back key, so the close icon is the only dismiss path in this code. A forced update hides
 * that icon as well.
 */
package com.brirelio.basemodule.fragment.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirelio.basemodule.R;
import com.brirelio.basemodule.router.RouterHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class UpdatePopup extends CenterPopupView {

    private String mVersion;
    private String mContent;
    private boolean mForceUp;

    public UpdatePopup(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the values that onCreate later writes into the dialog's views.
     */
    public UpdatePopup(@NonNull Context context, boolean forceUp, String version, String content) {
        super(context);
        mForceUp = forceUp;
        mVersion = version;
        mContent = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.base_update_popup;
    }

    public static void showUpdate(Context context, boolean forceUp, String version, String content) {
        UpdatePopup updatePopup = new UpdatePopup(context, forceUp, version, content);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(updatePopup)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(v -> dismiss());
        ImageView lineView = findViewById(R.id.iv_line);
        TextView versionView = findViewById(R.id.tv_version);
        TextView contentView = findViewById(R.id.tv_content);
        versionView.setText(mVersion);
        contentView.setText(mContent);
        if (mForceUp) {
            // INVISIBLE rather than GONE keeps the space of the close icon and line, so the layout
            // does not shift.
            closeView.setVisibility(View.INVISIBLE);
            lineView.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.btn_update).setOnClickListener(v -> RouterHelper.getAppRouter().goSupperMarket(getContext()));
    }

}
