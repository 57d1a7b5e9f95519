/*
 * Shows the two gender options with the current one selected and saves a tap to the server.
 * initData reads the stored gender from LoginManager. onClick sends 1 or 2 through UserApi. On
 * success it stores the returned profile, posts user_event_refresh and finishes with RESULT_OK; on
 * error it shows the message as a toast and the screen stays open.
 */
package com.brirelio.usermodule.ui;

import android.app.Activity;
import android.view.View;

import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;

/**
 * Picks the gender (1 male, 2 female). Saving stores the returned profile, answers RESULT_OK and
 * closes; the caller reads the gender back from LoginManager.
 */
public class EditUserGenderFragment extends TitleBarFragment<BaseActivity> {

    protected UserApi mApi = UserApi.create(this);

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_edit_user_gender;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.tv_gender_male, R.id.tv_gender_female);
    }

    @Override
    protected void initData() {
        int gender = LoginManager.getInstance().getGender();
        // A stored value other than 1 or 2 leaves neither option selected.
        findViewById(R.id.tv_gender_male).setSelected(gender == 1);
        findViewById(R.id.tv_gender_female).setSelected(gender == 2);
    }

    @Override
    public void onClick(View v) {
        // initView registers only the two option ids, so any id other than male means 2.
        int gender = v.getId() == R.id.tv_gender_male ? 1 : 2;
        mApi.updateUserGender(gender, new SimpleCallback<ProfileBean>(this, ProfileBean.class) {
            @Override
            public void onSuccess(PageResponse<ProfileBean> response) {
                super.onSuccess(response);
                // The profile is stored before the activity finishes, so whoever handles RESULT_OK
                // already sees the new gender.
                LoginManager.getInstance().setProfile(response.getData());
                MsgEvent.create("user_event_refresh").post();
                getAttachActivity().setResult(Activity.RESULT_OK);
                getAttachActivity().finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                showToast(msg);
            }
        });
    }
}
