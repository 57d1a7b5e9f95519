/*
 * Declares switches that hide or keep each input kind and each built-in "more" action. It also
 * offers two ways to replace the more panel (a fragment or a click listener), a hook to add
 * actions, and access to the text box.
 */
package com.brirelio.immodule.ui.interfaces;

import android.view.View;
import android.widget.EditText;

import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.BaseInputFragment;

/**
 * The chat input bar: which inputs and "more" actions it offers, and its text box.
 */
public interface IImInputLayout {

    void disableAudioInput(boolean disable);

    void disableEmojiInput(boolean disable);

    void disableMoreInput(boolean disable);

    /**
     * Swaps the more panel's content for the given fragment.
     */
    void replaceMoreInput(BaseInputFragment fragment);

    /**
     * Hands the more button to this listener instead of a panel.
     */
    void replaceMoreInput(View.OnClickListener listener);

    void disableSendPhotoAction(boolean disable);

    void disableCaptureAction(boolean disable);

    void disableVideoRecordAction(boolean disable);

    void disableSendFileAction(boolean disable);

    /**
     * Adds one action to the list shown in the more panel.
     */
    void addAction(InputMoreActionUnit action);

    EditText getInputText();
}
