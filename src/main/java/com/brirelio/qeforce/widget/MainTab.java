/*
 * Holds one bottom-tab entry: its inflated view and the fragment it shows. createCommonTab
 * inflates layout_main_tab without attaching it, fills in the icon and title when those views
 * exist, then wires the click listener and the fragment. Callers read the pair back through
 * getTabView and getFragment.
 */
package com.brirelio.qeforce.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.qeforce.R;

public class MainTab {

    private View mTabView;

    private BaseFragment<?> mFragment;

    public static MainTab createCommonTab(Context context, ViewGroup parent, int icon, int title, BaseFragment<?> fragment, View.OnClickListener listener) {
        MainTab tab = new MainTab();
        // With attachToRoot false, the caller must add the returned view to parent itself; parent
        // only supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_tab, parent, false);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        if (iv_image != null) {
            iv_image.setImageResource(icon);
        }
        TextView tv_title = view.findViewById(R.id.tv_name);
        if (tv_title != null) {
            // title is a string resource id, so setText(int) looks up the text rather than showing
            // the number.
            tv_title.setText(title);
        }
        tab.setTabView(view);
        // This must follow setTabView: while mTabView is null, the listener is silently dropped.
        tab.setOnClickListener(listener);
        tab.setFragment(fragment);
        return tab;
    }

    public void setTabView(View tab) {
        mTabView = tab;
    }

    public void setOnClickListener(View.OnClickListener l){
        if (mTabView != null) {
            mTabView.setOnClickListener(l);
        }
    }

    public void setFragment(BaseFragment<?> fragment){
        mFragment = fragment;
    }

    public View getTabView(){
        return mTabView;
    }

    public BaseFragment<?> getFragment(){
        return mFragment;
    }

}
