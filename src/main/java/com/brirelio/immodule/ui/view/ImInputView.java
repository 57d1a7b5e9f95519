/*
 * Runs a chat screen's input bar and the message list above it: the text box, the hold-to-talk
 * button, and the emoji and more-actions panels switched by a PanelSwitchHelper. Typed text, voice
 * clips, photos, videos, camera results and custom faces are turned into MessageInfo objects and
 * handed to the MessageHandler. Recording progress and input-area changes go to the
 * ChatInputHandler. Every constructor inflates the layout, but the rest must be wired in order:
 * setChatLayout and setChatInfo before the user types or opens panels, disable and add calls for
 * actions before setFragmentManager assembles the more panel, and initPanel before any panel
 * switch. Mentions picked from a group member list stay in atUserInfoMap until the next send.
 */
package com.brirelio.immodule.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.baselib.aop.Permissions;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.FileUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.basemodule.helper.PhotosHelper;
import com.brirelio.immodule.R;
import com.brirelio.immodule.ui.ImFaceFragment;
import com.brirelio.immodule.ui.ImInputMoreFragment;
import com.brirelio.immodule.ui.camera.ImCameraActivity;
import com.brirelio.immodule.ui.interfaces.IImChatLayout;
import com.brirelio.immodule.ui.interfaces.IImInputLayout;
import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.IPanelView;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.NoticeLayout;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer;
import com.tencent.qcloud.tuikit.tuichat.component.camera.CameraActivity;
import com.tencent.qcloud.tuikit.tuichat.component.face.Emoji;
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.BaseInputFragment;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.TIMMentionEditText;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageInfoUtil;
import com.tencent.qcloud.tuikit.tuichat.util.PermissionUtils;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * 输入框布局ui
 */
public class ImInputView extends LinearLayout implements IImInputLayout, TextWatcher, View.OnClickListener {
    private static final String TAG = "ImInputView";

    /**
     * Supplies the chat info that is read when an @ is typed and when a message is sent. It is set
     * through setChatLayout.
     */
    private IImChatLayout mChatLayout;

    private RelativeContentContainer mContentLayout;
    /**
     * Its fragment is created in setFragmentManager and reports emoji taps, deletes and
     * custom-face taps back to this view.
     */
    private FacePanelView mFacePanelView;
    /**
     * Its fragment launches photo picking and the camera, receives their result callbacks and
     * shows the list built by assembleActions.
     */
    private InputMorePanelView mInputMorePanelView;
    private MessageRecyclerView mMessageRecyclerView;
    private View mRecordingGroup;
    private ImageView mRecordingIcon;
    private TextView mRecordingTips;
    private TextView mChatAtInfoLayout;
    private LinearLayout mForwardLayout;
    private Button mForwardButton, mDeleteButton;

    private NoticeLayout mGroupApplyLayout;
    private NoticeLayout mNoticeLayout;

    protected ImageView mAudioInputSwitchButton;
    protected Button mSendTextButton;
    protected ImageView mEmojiInputButton;
    protected ImageView mMoreInputButton;
    protected TextView mSendAudioButton;
    protected TIMMentionEditText mTextInput;

    /**
     * Each disable flag is written by its IImInputLayout setter. The three protected flags also
     * hide their buttons at once. The four private action flags are read only when assembleActions
     * builds the more panel.
     */
    protected boolean mAudioInputDisable;
    protected boolean mEmojiInputDisable;
    protected boolean mMoreInputDisable;
    /**
     * Holds whatever replaceMoreInput received last, either a BaseInputFragment or a click
     * listener.
     */
    protected Object mMoreInputEvent;
    private boolean mSendPhotoDisable;
    private boolean mCaptureDisable;
    private boolean mVideoRecordDisable;
    private boolean mSendFileDisable;
    /**
     * Rebuilt from scratch by each assembleActions call. Built-in, extension and custom actions
     * all end up here, sorted by priority.
     */
    protected List<InputMoreActionUnit> mInputMoreActionList = new ArrayList<>();
    /**
     * Actions added through addAction. They survive reassembly and are merged into
     * mInputMoreActionList on every build, until clearCustomActionList empties them.
     */
    protected List<InputMoreActionUnit> mInputMoreCustomActionList = new ArrayList<>();

    protected FragmentManager mFragmentManager;

    /**
     * Only setDraft uses it. Without it, setDraft reads the text but saves nothing.
     */
    ChatPresenter presenter;
    private ChatInputHandler mChatInputHandler;
    MessageHandler mMessageHandler;
    protected ChatInfo mChatInfo;

    /**
     * Permission group ids accepted by checkPermission.
     */
    protected static final int CAPTURE = 1;
    protected static final int AUDIO_RECORD = 2;
    protected static final int VIDEO_RECORD = 3;
    protected static final int SEND_PHOTO = 4;
    protected static final int SEND_FILE = 5;

    protected AppCompatActivity mActivity;

    /**
     * Input modes held in mCurrentState. The field starts at 0, so a fresh view is in
     * STATE_SOFT_INPUT.
     */
    private static final int STATE_SOFT_INPUT = 0;
    private static final int STATE_VOICE_INPUT = 1;
    private static final int STATE_FACE_INPUT = 2;
    private static final int STATE_ACTION_INPUT = 3;
    private static final int STATE_NONE_INPUT = -1;
    private int mCurrentState;
    /**
     * Snapshot of the text taken in beforeTextChanged and compared in afterTextChanged.
     */
    private String mInputContent;
    /**
     * True while the trimmed text is non-empty. onClick sends only while it is set.
     */
    private boolean mSendEnable;
    /**
     * Y position of the press that started recording. Moves and releases are measured against it.
     */
    private float mStartRecordY;
    /**
     * True when the clip should be discarded because the finger ended more than 100 px above the
     * press point.
     */
    private boolean mAudioCancel;
    /**
     * Last known line count of the text box. A change triggers onInputAreaClick.
     */
    private int mLastMsgLineCount;

    /**
     * Maps the display name inserted after @ to the user id it stands for. It is filled by
     * updateInputText, read and cleared on each group send, and cleared on detach.
     */
    private Map<String, String> atUserInfoMap = new HashMap<>();
    /**
     * Text built by updateAtUserInfoMap for updateInputText to append.
     */
    private String displayInputString;
    private PanelSwitchHelper mHelper;
    /**
     * Gap in pixels between the last visible message and the list's inner bottom. It is refreshed
     * on every scroll and stays 0 until the first scroll event.
     */
    int unfilledHeight = 0;
    private PanelSwitchLayout mPanelSwitchLayout;

    /**
     * All three constructors inflate the same layout, so the view can be built from code or from
     * XML.
     */
    public ImInputView(Context context) {
        super(context);
        initViews();
    }

    public ImInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The context must be an AppCompatActivity. Any other context, such as a plain
        // ContextWrapper, fails this cast and the view cannot be built.
        mActivity = (AppCompatActivity) getContext();

        // Inflates the input layout into this view. Every findViewById below depends on ids from
        // that layout.
        inflate(mActivity, R.layout.im_layout_input_view, this);
        mPanelSwitchLayout = findViewById(R.id.panel_switch_layout);
        mContentLayout = findViewById(R.id.content_view);
        mFacePanelView = findViewById(R.id.panel_emotion);
        mInputMorePanelView = findViewById(R.id.panel_input_more);
        mMessageRecyclerView = findViewById(R.id.chat_message_layout);
        mRecordingGroup = findViewById(R.id.voice_recording_view);
        mRecordingIcon = findViewById(R.id.recording_icon);
        mRecordingTips = findViewById(R.id.recording_tips);
        mGroupApplyLayout = findViewById(R.id.chat_group_apply_layout);
        mNoticeLayout = findViewById(R.id.chat_notice_layout);
        mChatAtInfoLayout = findViewById(R.id.chat_at_text_view);
        mForwardLayout = findViewById(R.id.forward_layout);
        mForwardButton = findViewById(R.id.forward_button);
        mDeleteButton = findViewById(R.id.delete_button);

        initInputViews();
    }

    /**
     * Finds the input-bar controls and attaches their listeners. The voice switch and send button
     * route clicks to onClick. The emoji and more buttons get no listener here, because the panel
     * helper reports their clicks through onClickBefore.
     */
    private void initInputViews() {
        mAudioInputSwitchButton = findViewById(R.id.voice_input_switch);
        mAudioInputSwitchButton.setOnClickListener(this);

        mSendTextButton = findViewById(R.id.send_btn);
        mSendTextButton.setOnClickListener(this);
        mEmojiInputButton = findViewById(R.id.emotion_btn);
        mMoreInputButton = findViewById(R.id.more_btn);

        mSendAudioButton = findViewById(R.id.chat_voice_input);
        // Drives voice recording from the raw touch stream. Returning true on the handled path
        // keeps MOVE and UP events for the same gesture coming to this listener.
        mSendAudioButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This runs on every touch. Without the microphone permission, a request starts
                // and the touch is not consumed, so no recording begins and the user must press
                // again after granting it.
                if (!XXPermissions.isGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    XXPermissions.with(getContext())
                            .permission(Manifest.permission.RECORD_AUDIO)
                            .request(null);
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The flag starts out true, so the first move that stays in range
                        // announces RECORD_START again. Later in-range moves stay quiet until the
                        // finger has entered the cancel zone.
                        mAudioCancel = true;
                        mStartRecordY = event.getY();
                        if (mChatInputHandler != null) {
                            mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_START);
                        }
                        mSendAudioButton.setText(TUIChatService.getAppContext().getString(R.string.im_release_end));
                        // The callback fires when AudioPlayer finishes the clip. recordComplete
                        // then uses mAudioCancel and the duration to decide whether to send it.
                        AudioPlayer.getInstance().startRecord(new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {
                                recordComplete(success);
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A negative difference means the finger moved up. For example, pressing
                        // at y=500 and moving to y=390 gives -110, which is past -100 and marks
                        // the clip as cancelled.
                        if (event.getY() - mStartRecordY < -100) {
                            mAudioCancel = true;
                            if (mChatInputHandler != null) {
                                mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_CANCEL);
                            }
                        } else {
                            if (mAudioCancel && mChatInputHandler != null) {
                                mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_START);
                            }
                            mAudioCancel = false;
                        }
                        mSendAudioButton.setText(TUIChatService.getAppContext().getString(R.string.im_release_end));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Only the final position decides cancellation, so sliding back down
                        // before releasing keeps the clip.
                        mAudioCancel = event.getY() - mStartRecordY < -100;
                        // RECORD_STOP is reported on every release, even a cancelled one. The
                        // finer outcome comes later from recordComplete.
                        if (mChatInputHandler != null) {
                            mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_STOP);
                        }
                        AudioPlayer.getInstance().stopRecord();
                        mSendAudioButton.setText(TUIChatService.getAppContext().getString(R.string.im_hold_say));
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        mTextInput = findViewById(R.id.chat_message_input);
        mTextInput.addTextChangedListener(this);
        // Fires when a mention trigger is typed; both the ASCII @ and the full-width ＠ count. Only
        // group chats open member selection, and mChatLayout must already be set.
        mTextInput.setOnMentionInputListener(input -> {
            boolean showAt = input.equals("@") || input.equals("＠");
            if (showAt && TUIChatUtils.isGroupChat(mChatLayout.getChatInfo().getType())) {
                if (mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }
        });
    }

    /**
     * Builds the PanelSwitchHelper once and binds it to the message list; later calls skip the
     * build. hideSoftInput and showSoftInput both use mHelper, so this must run before either of
     * them.
     */
    public void initPanel() {
        if (mHelper == null) {
            mHelper = new PanelSwitchHelper
                    .Builder(mActivity)
                    .addKeyboardStateListener(new OnKeyboardStateListener() {
                        @Override
                        public void onKeyboardChange(boolean isShow, int height) {

                        }
                    })
                    .addEditTextFocusChangeListener(new OnEditFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                        }
                    })
                    .addViewClickListener(new OnViewClickListener() {
                        @Override
                        public void onClickBefore(View view) {
                            int id = view.getId();
                            // The panel helper owns clicks on the emoji and more buttons, so their
                            // state changes run here before it switches panels.
                            if (id == R.id.emotion_btn) {
                                clickFaceButton();
                            } else if (id == R.id.more_btn) {
                                clickMoreButton();
                            }
                        }
                    })
                    .addContentScrollMeasurer(new ContentScrollMeasurer() {
                        // Scrolls the content by the helper's distance minus the empty space below
                        // the last message. For example, a default of 600 px with 280 px unfilled
                        // scrolls 320 px.
                        @Override
                        public int getScrollDistance(int defaultDistance) {
                            return defaultDistance - unfilledHeight;
                        }

                        @Override
                        public int getScrollViewId() {
                            return R.id.chat_message_layout;
                        }
                    })
                    .addPanelChangeListener(new OnPanelChangeListener() {
                        @Override
                        public void onKeyboard() {
                        }

                        @Override
                        public void onNone() {
                            // With every panel and the keyboard closed, the emoji button drops its
                            // selected look.
                            mEmojiInputButton.setSelected(false);
                        }

                        @Override
                        public void onPanel(IPanelView view) {

                        }

                        @Override
                        public void onPanelSizeChange(IPanelView panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
                            // Only the emoji panel is resized; other panels keep the helper's
                            // size.
                            if (panelView instanceof FacePanelView) {
                                FacePanelView facePanelView = (FacePanelView) panelView;
                                // The face fragment is created in setFragmentManager, so until
                                // then there is nothing to resize.
                                if (facePanelView.getFragment() == null) {
                                    return;
                                }
                                Rect rect = new Rect();
                                getGlobalVisibleRect(rect);
                                //控件底部到屏幕底部的距离
                                int lastBottom = 0;
                                // lastBottom is how far this view's bottom sits above the screen
                                // bottom. It stays 0 when the view reaches the bottom.
                                if (ScreenUtils.getScreenHeight() > rect.bottom) {
                                    lastBottom = ScreenUtils.getScreenHeight() - rect.bottom;
                                }
                                View relativeContainer =
                                        facePanelView.getFragment().findViewById(R.id.face_viewPager);
                                View container =
                                        facePanelView.getFragment().findViewById(R.id.face_container);
                                // The pager loses 90 dp plus that bottom gap. Example: on a 2000
                                // px screen with the view ending at 1900 px, lastBottom is 100. At
                                // a density where 90 dp is 270 px, an 800 px panel leaves a 430 px
                                // pager, while the outer container keeps the full 800 px.
                                int h = height - DisplayUtils.dp2px(90.0F) - lastBottom;
                                ViewUtils.setViewParams(relativeContainer, width, h);
                                ViewUtils.setViewParams(container, width, height);
                            }
                        }

                    })
                    .logTrack(true)         //output log
                    .build();

            getMessageRecyclerView().setPanelSwitchHelper(mHelper);
        }

        // Measures unfilledHeight for the scroll measurer above. Example: a list 1200 px tall with
        // 20 px bottom padding, whose last child ends at 900 px, gives 1180 - 900 = 280 px
        // unfilled. With no children, the old value is kept.
        getMessageRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    int n = recyclerView.getChildCount();
                    if (n > 0) {
                        int bottom = recyclerView.getChildAt(n - 1).getBottom();
                        int padding = recyclerView.getPaddingBottom();
                        int point = recyclerView.getHeight() - padding;
                        unfilledHeight = point - bottom;
                    }
                }
            }
        });
    }

    public NoticeLayout getGroupApplyLayout() {
        return mGroupApplyLayout;
    }

    public View getRecordingGroup() {
        return mRecordingGroup;
    }

    public ImageView getRecordingIcon() {
        return mRecordingIcon;
    }

    public TextView getRecordingTips() {
        return mRecordingTips;
    }

    public MessageRecyclerView getMessageRecyclerView() {
        return mMessageRecyclerView;
    }

    public NoticeLayout getNoticeLayout() {
        return mNoticeLayout;
    }

    /**
     * 设置聊天信息
     *
     * @param chatInfo
     */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        if (mChatInfo != null) {
            DraftInfo draftInfo = chatInfo.getDraft();
            // A saved draft is restored only when it has text, and it replaces what is in the box.
            // The caret goes to the end so typing continues after the draft.
            if (draftInfo != null && !TextUtils.isEmpty(draftInfo.getDraftText())) {
                if (!(mTextInput == null)) {
                    mTextInput.setText(draftInfo.getDraftText());
                    mTextInput.setSelection(mTextInput.getText().length());
                }
            }
        }
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public TextView getChatAtInfoLayout() {
        return mChatAtInfoLayout;
    }

    public LinearLayout getForwardLayout() {
        return mForwardLayout;
    }

    public Button getForwardButton() {
        return mForwardButton;
    }

    public Button getDeleteButton() {
        return mDeleteButton;
    }

    /**
     * 设置草稿
     */
    public void setDraft() {
        if (null == mChatInfo) {
            TUIChatLog.e(TAG, "set drafts error :  chatInfo is null");
            return;
        }
        if (null == mTextInput) {
            TUIChatLog.e(TAG, "set drafts error :  textInput is null");
            return;
        }
        // The whole box text, mention names included, becomes the draft; an empty box passes an
        // empty string.
        String draft = mTextInput.getText().toString();
        if (null != presenter) {
            presenter.setDraft(draft);
        }
    }

    /**
     * 在聊天界面发生回调更新输入框文本
     *
     * @param names 选择的用户在输入框显示的名称
     * @param ids   选择的用户 id
     */
    public void updateInputText(String names, String ids) {
        // Missing or empty names or ids leave both the map and the text box untouched.
        if (names == null || ids == null || names.isEmpty() || ids.isEmpty()) {
            return;
        }
        updateAtUserInfoMap(names, ids);
        if (!(mTextInput == null)) {
            // The built mention text is appended to whatever is typed. For example, "hi @" plus
            // "Tom @Amy " gives "hi @Tom @Amy ", and the caret moves to the end.
            mTextInput.setText(mTextInput.getText() + displayInputString);
            mTextInput.setSelection(mTextInput.getText().length());
        }
    }

    /**
     * Both storage permissions are required for every id. Files and photos need nothing more.
     * Capture adds the camera, audio recording adds the microphone, and video recording needs
     * both. An unknown id passes once storage is granted.
     */
    protected boolean checkPermission(int permissionID) {
        if (!PermissionUtils.checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!PermissionUtils.checkPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        if (permissionID == SEND_FILE || permissionID == SEND_PHOTO) {
            return true;
        }
        if (permissionID == CAPTURE) {
            return PermissionUtils.checkPermission(mActivity, Manifest.permission.CAMERA);
        }
        if (permissionID == AUDIO_RECORD) {
            return PermissionUtils.checkPermission(mActivity, Manifest.permission.RECORD_AUDIO);
        }
        if (permissionID == VIDEO_RECORD) {
            return PermissionUtils.checkPermission(mActivity, Manifest.permission.CAMERA)
                    && PermissionUtils.checkPermission(mActivity, Manifest.permission.RECORD_AUDIO);
        }
        return true;
    }

    /**
     * Turns the end of a recording into one status and, when allowed, a voice message. The checks
     * run in order: a failed or zero-length clip is RECORD_FAILED, then a cancelled gesture is
     * RECORD_CANCEL, then a clip under 1000 in AudioPlayer's duration units is RECORD_TOO_SHORT.
     * Only a clip that passes all three reports RECORD_STOP. For example, a successful clip of 800
     * that was not cancelled is too short and is not sent.
     */
    private void recordComplete(boolean success) {
        int duration = AudioPlayer.getInstance().getDuration();
        TUIChatLog.i(TAG, "recordComplete duration:" + duration);
        if (mChatInputHandler != null) {
            if (!success || duration == 0) {
                mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_FAILED);
                return;
            } else if (mAudioCancel) {
                mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_CANCEL);
                return;
            } else if (duration < 1000) {
                mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_TOO_SHORT);
                return;
            } else {
                mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_STOP);
            }
        }

        if (mMessageHandler != null && success) {
            // The message uses AudioPlayer's recorded file path and the measured duration.
            MessageInfo info = ChatMessageInfoUtil.buildAudioMessage(AudioPlayer.getInstance().getPath(), duration);
            mMessageHandler.sendMessage(info);
        }
    }

    /**
     * 更新 @ 群用户选中的用户的信息
     *
     * @param names 被选中的用户在输入框显示的名称，空格分隔
     * @param ids   被选中的用户 id（@ all 时为 "select_all"），空格分隔
     */
    private void updateAtUserInfoMap(String names, String ids) {
        // Tokens of names become map keys and the inserted text, and tokens of ids
        // become the values. For example, "Tom Amy" with "u1 u2" maps Tom→u1 and Amy→u2 and builds
        // "Tom @Amy @". The final '@' is then cut, giving "Tom @Amy ".
        displayInputString = "";
        // Selecting everyone stores the whole names string under the marker id instead of one
        // entry per token.
        if (ids.equals("select_all")) {
            atUserInfoMap.put(names, ids);
            displayInputString += names;
            displayInputString += " ";
            displayInputString += "@";
        } else {
            String[] nameTokens = names.split(" ");
            String[] idTokens = ids.split(" ");

            // Only as many tokens are paired as the shorter list has, and the extras are dropped.
            // For example, "Tom Amy Bob" with "u1 u2" maps Tom and Amy and leaves Bob out of both
            // the map and the text.
            if (nameTokens.length >= idTokens.length) {
                for (int i = 0; i < idTokens.length; i++) {
                    atUserInfoMap.put(nameTokens[i], idTokens[i]);
                    displayInputString += nameTokens[i];
                    displayInputString += " ";
                    displayInputString += "@";
                }
            } else {
                for (int i = 0; i < nameTokens.length; i++) {
                    atUserInfoMap.put(nameTokens[i], idTokens[i]);
                    displayInputString += nameTokens[i];
                    displayInputString += " ";
                    displayInputString += "@";
                }
            }
        }
        // The string is empty when splitting yields no tokens, such as names made only of
        // spaces. This check keeps substring from being called with -1.
        if (!displayInputString.isEmpty()) {
            displayInputString = displayInputString.substring(0, displayInputString.length() - 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the text watcher and forgets any mentions not yet sent.
        mTextInput.removeTextChangedListener(this);
        atUserInfoMap.clear();
    }

    /**
     * Opens the single-item picker from the more-panel fragment and sends the pick as an image or
     * a video message.
     */
    @Permissions({Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    protected void startSendPhoto() {
        PhotosHelper.chooseSinglePhoto(mInputMorePanelView.getFragment(), new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                // A cancelled or empty pick sends nothing.
                if (photos == null || photos.size() == 0) {
                    return;
                }
                Photo photo = photos.get(0);

                long length = FileUtils.getFileLength(photo.path);
                // The limit is 100 MiB, which is 104,857,600 bytes. A larger file only shows a
                // toast, worded for a video or a picture depending on the item's type.
                if (length > 100 * 1024 * 1024) {
                    if (!TextUtils.isEmpty(photo.type) && photo.type.contains("video")) {
                        ToastUtils.show("视频太大了");
                    } else {
                        ToastUtils.show("图片太大了");
                    }
                    return;
                }

                // A video message needs a decoded frame and a saved thumbnail, so building runs on
                // an io thread. Only the send and the panel collapse return to the main thread. If
                // buildVideoMessage returns null, RxJava 2 turns it into an error, which is only
                // logged.
                Flowable.just(photo).map(info -> {
                    Uri imageUri = FileUtil.getUriFromPath(photo.path);
                    if (!TextUtils.isEmpty(info.type) && info.type.contains("video")) {
                        return buildVideoMessage(info.path);
                    } else {
                        return ChatMessageInfoUtil.buildImageMessage(imageUri, true);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> {
                            mMessageHandler.sendMessage(info);
                            hideSoftInput();
                        }, throwable -> TUIChatLog.e(TAG, "send photo or video failed: " + throwable));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Installs the result callback on the more-panel fragment. The payload must be a Uri, and its
     * MIME type comes from the path's file extension. Only video and image types are sent;
     * anything else is logged and dropped.
     */
    private void setOpenPhotoCallback() {
        mInputMorePanelView.getFragment().setCallback(new IUIKitCallback() {
            @Override
            public void onSuccess(Object data) {
                TUIChatLog.i(TAG, "onSuccess: " + data);
                if (data == null) {
                    TUIChatLog.e(TAG, "data is null");
                    return;
                }
                if (TextUtils.isEmpty(data.toString())) {
                    TUIChatLog.e(TAG, "uri is empty");
                    return;
                }
                Uri uri = (Uri) data;
                String imagePath = FileUtil.getPathFromUri(uri);
                String fileExtension = FileUtil.getFileExtensionFromUrl(imagePath);
                String mimeType =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                // An unknown extension gives no MIME type, so nothing is sent.
                if (TextUtils.isEmpty(mimeType)) {
                    TUIChatLog.e(TAG, "mimeType is empty.");
                    return;
                }
                if (mimeType.contains("video")) {
                    String videoPath = FileUtil.getPathFromUri(uri);
                    MessageInfo info = buildVideoMessage(videoPath);
                    if (info == null) {
                        TUIChatLog.e(TAG, "start send video error data: " + data);
                        return;
                    }
                    if (mMessageHandler != null) {
                        mMessageHandler.sendMessage(info);
                        hideSoftInput();
                    }
                } else if (mimeType.contains("image")) {
                    MessageInfo info = ChatMessageInfoUtil.buildImageMessage(uri, true);
                    if (mMessageHandler != null) {
                        mMessageHandler.sendMessage(info);
                        hideSoftInput();
                    }
                } else {
                    TUIChatLog.e(TAG, "Send photo or video failed , invalid mimeType : " + mimeType);
                    return;
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Errors are logged by code and shown to the user as a long toast of errMsg.
                TUIChatLog.i(TAG, "errCode: " + errCode);
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    /**
     * Builds a video message from a local file. The duration comes from the metadata, the first
     * sync frame becomes the thumbnail saved through FileUtil under "JCamera", and the frame's
     * size is used as the video size. It returns null when no frame can be read or anything
     * throws, including a missing duration that makes Long.valueOf fail. The retriever is released
     * on every path.
     */
    @SneakyThrows
    final MessageInfo buildVideoMessage(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//播放时长单位为毫秒
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);//获取第一帧图片
            if (bitmap == null) {
                TUIChatLog.e(TAG, "buildVideoMessage() bitmap is null");
                return null;
            }
            String imgPath = FileUtil.saveBitmap("JCamera", bitmap);
            return ChatMessageInfoUtil.buildVideoMessage(imgPath, videoPath, bitmap.getWidth(), bitmap.getHeight(), Long.valueOf(duration));
        } catch (Exception e) {
            TUIChatLog.e(TAG, "MediaMetadataRetriever exception " + e);
            return null;
        } finally {
            retriever.release();
        }

    }

    /**
     * Launches the in-app camera through the more-panel fragment. The result comes back through
     * the static ImCameraActivity.mCallBack, which is set before the launch and replaced on each
     * call. setOpenPhotoCallback also re-arms the fragment's own callback.
     */
    @Permissions({Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    protected void startCapture() {
        Intent captureIntent = new Intent(getContext(), ImCameraActivity.class);
        captureIntent.putExtra("camera_type", 259);
        ImCameraActivity.mCallBack = new IUIKitCallback() {
            @Override
            public void onSuccess(Object data) {
                // An Intent result carries a recorded video with its thumbnail path, size and
                // length. Any other result is read as an image file path through toString. Missing
                // size or length extras fall back to 0.
                if (data instanceof Intent) {
                    Intent intent = (Intent) data;
                    MessageInfo info = ChatMessageInfoUtil.buildVideoMessage(intent.getStringExtra("camera_image_path"),
                            intent.getStringExtra("camera_video_path"), intent.getIntExtra("image_width", 0)
                            , intent.getIntExtra("image_height", 0), intent.getLongExtra("video_time", 0));
                    if (mMessageHandler != null) {
                        mMessageHandler.sendMessage(info);
                        hideSoftInput();
                    }
                } else {
                    MessageInfo info = ChatMessageInfoUtil.buildImageMessage(Uri.fromFile(new File(data.toString())), true);
                    if (mMessageHandler != null) {
                        mMessageHandler.sendMessage(info);
                        hideSoftInput();
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        setOpenPhotoCallback();
        mInputMorePanelView.getFragment().startActivityForResult(captureIntent, ImInputMoreFragment.REQUEST_CODE_PHOTO);
    }

    /**
     * Checks storage, camera and microphone permissions. It then installs the static
     * CameraActivity callback, which turns a returned Intent into a video message, and re-arms the
     * fragment callback.
     */
    protected void startVideoRecord() {
        TUIChatLog.i(TAG, "startVideoRecord");
        if (!checkPermission(VIDEO_RECORD)) {
            TUIChatLog.i(TAG, "startVideoRecord checkPermission failed");
            return;
        }
        Intent captureIntent = new Intent(getContext(), CameraActivity.class);
        captureIntent.putExtra("camera_type", 258);
        CameraActivity.mCallBack = new IUIKitCallback() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = (Intent) data;
                MessageInfo info = ChatMessageInfoUtil.buildVideoMessage(intent.getStringExtra("camera_image_path"),
                        intent.getStringExtra("camera_video_path"), intent.getIntExtra("image_width", 0)
                        , intent.getIntExtra("image_height", 0), intent.getLongExtra("video_time", 0));
                if (mMessageHandler != null) {
                    mMessageHandler.sendMessage(info);
                    hideSoftInput();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        setOpenPhotoCallback();
    }

    /**
     * Checks storage permissions and prepares a GET_CONTENT intent that accepts any MIME type from
     * openable sources.
     */
    protected void startSendFile() {
        TUIChatLog.i(TAG, "startSendFile");
        if (!checkPermission(SEND_FILE)) {
            TUIChatLog.i(TAG, "startSendFile checkPermission failed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
    }

    /**
     * Only custom actions are dropped. They leave the panel at the next assembleActions.
     */
    public void clearCustomActionList() {
        mInputMoreCustomActionList.clear();
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        mChatInputHandler = handler;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    private OnStartActivityListener mStartActivityListener;

    public void setStartActivityListener(OnStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /**
     * Delegates to mHelper, so initPanel must have run first.
     */
    public void hideSoftInput() {
        mHelper.hookSystemBackByPanelSwitcher();
    }

    @Override
    public void disableAudioInput(boolean disable) {
        mAudioInputDisable = disable;
        if (mAudioInputDisable) {
            mAudioInputSwitchButton.setVisibility(View.GONE);
        } else {
            mAudioInputSwitchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disableEmojiInput(boolean disable) {
        mEmojiInputDisable = disable;
        if (mEmojiInputDisable) {
            mEmojiInputButton.setVisibility(View.GONE);
        } else {
            mEmojiInputButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disableMoreInput(boolean disable) {
        // The more button and the send button share one slot. Disabling more keeps the send button
        // always shown. Enabling it brings back the more button and hides send until text is
        // typed.
        mMoreInputDisable = disable;
        if (mMoreInputDisable) {
            mMoreInputButton.setVisibility(View.GONE);
            mSendTextButton.setVisibility(View.VISIBLE);
        } else {
            mMoreInputButton.setVisibility(View.VISIBLE);
            mSendTextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void replaceMoreInput(BaseInputFragment inputFragment) {
        // Both overloads only store the replacement in mMoreInputEvent.
        mMoreInputEvent = inputFragment;
    }

    @Override
    public void replaceMoreInput(OnClickListener listener) {
        mMoreInputEvent = listener;
    }

    @Override
    public void disableSendPhotoAction(boolean disable) {
        // The four action flags take effect at the next assembleActions, which setFragmentManager
        // runs, so set them before that call.
        mSendPhotoDisable = disable;
    }

    @Override
    public void disableCaptureAction(boolean disable) {
        mCaptureDisable = disable;
    }

    @Override
    public void disableVideoRecordAction(boolean disable) {
        mVideoRecordDisable = disable;
    }

    @Override
    public void disableSendFileAction(boolean disable) {
        mSendFileDisable = disable;
    }

    @Override
    public void addAction(InputMoreActionUnit action) {
        // An added action also waits for the next assembleActions before it appears.
        mInputMoreCustomActionList.add(action);
    }

    @Override
    public EditText getInputText() {
        return mTextInput;
    }

    protected void showMoreInputButton(int visibility) {
        // Ignored while the more input is disabled, so the hidden button cannot reappear.
        if (mMoreInputDisable) {
            // 更多界面隐藏了
            return;
        }
        mMoreInputButton.setVisibility(visibility);
    }

    protected void showSendTextButton(int visibility) {
        // With more input disabled, the send button is forced visible whatever is asked, since
        // nothing else fills its place.
        if (mMoreInputDisable) {
            // 更多界面隐藏了
            mSendTextButton.setVisibility(View.VISIBLE);
        } else {
            mSendTextButton.setVisibility(visibility);
        }
    }

    protected void showEmojiInputButton(int visibility) {
        // Ignored while emoji input is disabled, so the hidden button stays gone.
        if (mEmojiInputDisable) {
            //表情界面隐藏了
            return;
        }
        mEmojiInputButton.setVisibility(visibility);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mInputContent = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty: the send button hides and the more button returns.
        // Any real text swaps them and enables sending.
        if (TextUtils.isEmpty(s.toString().trim())) {
            mSendEnable = false;
            showSendTextButton(GONE);
            showMoreInputButton(VISIBLE);
        } else {
            mSendEnable = true;
            showSendTextButton(VISIBLE);
            showMoreInputButton(GONE);
            //输入框行数变化时通知输入区域变化
            if (mTextInput.getLineCount() != mLastMsgLineCount) {
                mLastMsgLineCount = mTextInput.getLineCount();
                if (mChatInputHandler != null) {
                    mChatInputHandler.onInputAreaClick();
                }
            }
            // Emoji codes are re-rendered only when the string differs from the snapshot taken in
            // beforeTextChanged. Changes that leave the characters the same skip the re-render.
            if (!TextUtils.equals(mInputContent, mTextInput.getText().toString())) {
                FaceManager.handlerEmojiText(mTextInput, mTextInput.getText().toString(), true);
            }
        }
    }

    /**
     * Cycles the voice mode. From the emoji or more panel it switches to voice and collapses the
     * panel; from the keyboard it goes to voice; from voice or no input it returns to the
     * keyboard. A new view starts in keyboard state, so its first tap enters voice.
     */
    private void clickVoiceButton() {
        if (mCurrentState == STATE_FACE_INPUT || mCurrentState == STATE_ACTION_INPUT) {
            mCurrentState = STATE_VOICE_INPUT;
            hideSoftInput();
        } else if (mCurrentState == STATE_SOFT_INPUT) {
            mCurrentState = STATE_VOICE_INPUT;
        } else {
            mCurrentState = STATE_SOFT_INPUT;
        }
        // Read before the buttons change, so the send and more buttons match the text when the box
        // comes back.
        boolean inputEmpty = TextUtils.isEmpty(mTextInput.getText());
        if (mCurrentState == STATE_VOICE_INPUT) {
            mAudioInputSwitchButton.setSelected(true);
            mSendAudioButton.setVisibility(VISIBLE);
            mTextInput.setVisibility(GONE);
            showSendTextButton(GONE);
            showMoreInputButton(VISIBLE);
            hideSoftInput();
        } else {
            mAudioInputSwitchButton.setSelected(false);
            mSendAudioButton.setVisibility(GONE);
            mTextInput.setVisibility(VISIBLE);
            showSendTextButton(inputEmpty ? GONE : VISIBLE);
            showMoreInputButton(inputEmpty ? VISIBLE : GONE);
            showSoftInput();
        }
    }

    /**
     * Called from onClickBefore. Leaving voice mode first resets the state to no input, so the
     * toggle below opens the emoji panel instead of treating voice as current.
     */
    private void clickFaceButton() {
        {
            //恢复初状态
            mSendAudioButton.setVisibility(GONE);
            mTextInput.setVisibility(VISIBLE);
            if (mCurrentState == STATE_VOICE_INPUT) {
                mCurrentState = STATE_NONE_INPUT;
                mAudioInputSwitchButton.setSelected(false);
            }
        }
        boolean inputEmpty = TextUtils.isEmpty(mTextInput.getText());
        // A second tap on emoji clears the selection and reopens the keyboard; any other state
        // opens the emoji panel. Either way, the list then scrolls to the newest message.
        if (mCurrentState == STATE_FACE_INPUT) {
            mCurrentState = STATE_NONE_INPUT;
            mEmojiInputButton.setSelected(false);
            showSoftInput();
        } else {
            mCurrentState = STATE_FACE_INPUT;
            mEmojiInputButton.setSelected(true);
            showSendTextButton(inputEmpty ? GONE : VISIBLE);
            showMoreInputButton(inputEmpty ? VISIBLE : GONE);
        }
        getMessageRecyclerView().scrollToEnd();
    }

    /**
     * Called from onClickBefore. It clears the voice and emoji selection, then toggles the more
     * panel, reopening the keyboard on a second tap.
     */
    private void clickMoreButton() {
        {
            //恢复初状态
            mAudioInputSwitchButton.setSelected(false);
            mEmojiInputButton.setSelected(false);
            mSendAudioButton.setVisibility(GONE);
            mTextInput.setVisibility(VISIBLE);
        }
        if (mCurrentState == STATE_ACTION_INPUT) {
            mCurrentState = STATE_NONE_INPUT;
            showSoftInput();
        } else {
            mCurrentState = STATE_ACTION_INPUT;
        }
        getMessageRecyclerView().scrollToEnd();
    }

    @Override
    public void onClick(View v) {
        // Only the voice switch and send button reach onClick. The log lists ids from the tuichat
        // resource class next to the clicked id.
        TUIChatLog.i(TAG, "onClick id:" + v.getId() + "|voice_input_switch:"
                + com.tencent.qcloud.tuikit.tuichat.R.id.voice_input_switch + "|face_btn:"
                + com.tencent.qcloud.tuikit.tuichat.R.id.face_btn + "|more_btn:"
                + com.tencent.qcloud.tuikit.tuichat.R.id.more_btn + "|send_btn:"
                + com.tencent.qcloud.tuikit.tuichat.R.id.send_btn + "|mCurrentState:" + mCurrentState +
                "|mSendEnable:" + mSendEnable + "|mMoreInputEvent:" + mMoreInputEvent);
        int id = v.getId();
        if (id == R.id.voice_input_switch) {
            clickVoiceButton();
        } else if (id == R.id.send_btn) {
            // mSendEnable is false for blank text, so a blank send does nothing and the box is not
            // cleared.
            if (mSendEnable) {
                if (mMessageHandler != null) {
                    if (mTextInput.getText() == null) {
                        return;
                    }

                    // The limit counts the trimmed text. At 1001 characters or more, a toast
                    // appears and the text stays for editing.
                    if (mTextInput.getText().toString().trim().length() > 1000) {
                        ToastUtils.show("最多只能输入1000字");
                        return;
                    }

                    // Mentions are resolved only in group chats with pending picks. The box's
                    // mention list is mapped through atUserInfoMap, and if none of the names are
                    // known the text goes out as a plain message.
                    if (TUIChatUtils.isGroupChat(mChatLayout.getChatInfo().getType())
                            && !atUserInfoMap.isEmpty()) {
                        List<String> atList = updateAtUserList(mTextInput.getMentionList(true));
                        if (atList != null && !atList.isEmpty()) {
                            MessageInfo info = ChatMessageInfoUtil.buildTextAtMessage(atList,
                                    mTextInput.getText().toString().trim());
                            mMessageHandler.sendMessage(info);
                        } else {
                            MessageInfo info = ChatMessageInfoUtil.buildTextMessage(mTextInput.getText().toString().trim());
                            mMessageHandler.sendMessage(info);
                        }
                    } else {
                        MessageInfo info = ChatMessageInfoUtil.buildTextMessage(mTextInput.getText().toString().trim());
                        mMessageHandler.sendMessage(info);
                    }
                }
                // The box is cleared after any enabled send. That runs afterTextChanged, which
                // hides the send button again.
                mTextInput.setText("");
            }
        }
    }

    /**
     * 更新 @ 列表
     *
     * @param userIds 界面显示的 user id 列表
     * @return 更新之后的列表
     */
    private List<String> updateAtUserList(List<String> userIds) {
        // The names reported by the text box are looked up as keys of atUserInfoMap. Names without
        // an entry are skipped, and the map is then cleared so the mentions apply to one message
        // only. For example, Tom and Bob with only Tom→u1 stored give [u1]. A null or empty input
        // returns null and leaves the map as it is.
        if (userIds == null || userIds.isEmpty()) {
            return null;
        }
        List<String> atUserList = new ArrayList<>();
        for (String id : userIds) {
            if (atUserInfoMap.containsKey(id)) {
                atUserList.add(atUserInfoMap.get(id));
            }
        }
        atUserInfoMap.clear();
        return atUserList;
    }

    private void showSoftInput() {
        TUIChatLog.v(TAG, "showSoftInput");
        // Opens the keyboard through mHelper, then reports the input area to the handler after a
        // 200 ms delay.
        mHelper.toKeyboardState(true);
        if (mChatInputHandler != null) {
            this.postDelayed(() -> mChatInputHandler.onInputAreaClick(), 200);
        }
    }

    public void setChatLayout(IImChatLayout layout) {
        mChatLayout = layout;
    }


    public void setFragmentManager(FragmentManager fragmentManager) {
        // Creates the emoji and more panels' fragments with this manager and wires them. The face
        // listener edits mTextInput directly, and custom faces go straight to mMessageHandler. The
        // more panel is assembled here, so chat info and action settings must be in place before
        // this call.
        mFragmentManager = fragmentManager;
        if (mFacePanelView != null) {
            mFacePanelView.initData(mFragmentManager);
            mFacePanelView.getFragment().setListener(new ImFaceFragment.OnEmojiClickListener() {
                @Override
                public void onEmojiDelete() {
                    // Deletes backwards like a key press, but removes a whole emoji code at once.
                    // If the char before the caret is ']', the nearest '[' before it is found, and
                    // the span is deleted only when FaceManager recognizes it; otherwise one char
                    // goes. For example, "a[xy]" with the caret at 5 removes "[xy]" if it is a
                    // face code, else just ']'.
                    int index = mTextInput.getSelectionStart();
                    Editable editable = mTextInput.getText();
                    if (editable == null) {
                        return;
                    }
                    // A caret at the start, or no selection (-1), leaves nothing to delete.
                    if (index <= 0) {
                        return;
                    }
                    if (editable.charAt(index - 1) == ']') {
                        boolean found = false;
                        for (int i = index - 1; i >= 0; i--) {
                            if (editable.charAt(i) == '[') {
                                CharSequence subSequence = editable.subSequence(i, index);
                                if (FaceManager.isFaceChar(subSequence.toString())) {
                                    editable.delete(i, index);
                                    found = true;
                                }
                                break;
                            }
                        }
                        if (!found) {
                            editable.delete(index - 1, index);
                        }
                    } else {
                        editable.delete(index - 1, index);
                    }
                }

                @Override
                public void onEmojiClick(Emoji emoji) {
                    int index = mTextInput.getSelectionStart();
                    Editable editable = mTextInput.getText();
                    if (editable == null) {
                        return;
                    }
                    // The emoji's filter text is inserted at the caret, and then the whole text is
                    // re-rendered.
                    editable.insert(index, emoji.getFilter());
                    FaceManager.handlerEmojiText(mTextInput, editable.toString(), true);
                }

                @Override
                public void onCustomFaceClick(int groupIndex, Emoji emoji) {
                    // Custom faces are sent at once as their own message instead of being inserted
                    // into the text.
                    MessageInfo info = ChatMessageInfoUtil.buildCustomFaceMessage(groupIndex, emoji.getFilter());
                    mMessageHandler.sendMessage(info);
                }
            });
        }
        if (mInputMorePanelView != null) {
            mInputMorePanelView.initData(mFragmentManager);
            initInputMoreLayout();
        }
    }

    /**
     * Builds the action list and hands it to the more-panel fragment created in
     * setFragmentManager.
     */
    private void initInputMoreLayout() {
        assembleActions();
        if (mInputMorePanelView == null) {
            return;
        }
        mInputMorePanelView.getFragment().setActions(mInputMoreActionList);
    }

    /**
     * Rebuilds the more-panel actions. Each built-in entry (photo, camera, video and file) is
     * added unless its flag is set, then extension entries, then custom ones, and the list is
     * finally sorted by priority.
     */
    protected void assembleActions() {
        mInputMoreActionList.clear();

        if (!mSendPhotoDisable) {
            // 发图片
            InputMoreActionUnit photoAction = new InputMoreActionUnit() {
                @Override
                public void onAction(String dialogees, int type) {
                    startSendPhoto();
                }
            };
            photoAction.setIconResId(R.drawable.im_ic_photo_sel);
            photoAction.setTitleId(R.string.im_action_photo);
            mInputMoreActionList.add(photoAction);
        }

        if (!mCaptureDisable) {
            // 拍照
            InputMoreActionUnit cameraAction = new InputMoreActionUnit() {
                @Override
                public void onAction(String dialogees, int type) {
                    startCapture();
                }
            };
            cameraAction.setIconResId(R.drawable.im_ic_camero);
            cameraAction.setTitleId(R.string.im_action_camera);
            mInputMoreActionList.add(cameraAction);
        }

        if (!mVideoRecordDisable) {
            // 录制视频
            InputMoreActionUnit videoAction = new InputMoreActionUnit() {
                @Override
                public void onAction(String dialogees, int type) {
                    startVideoRecord();
                }
            };
            videoAction.setIconResId(com.tencent.qcloud.tuikit.tuichat.R.drawable.ic_more_video);
            videoAction.setTitleId(com.tencent.qcloud.tuikit.tuichat.R.string.video);
            mInputMoreActionList.add(videoAction);
        }
        if (!mSendFileDisable) {
            // 发文件
            InputMoreActionUnit fileAction = new InputMoreActionUnit() {
                @Override
                public void onAction(String dialogees, int type) {
                    startSendFile();
                }
            };
            fileAction.setIconResId(com.tencent.qcloud.tuikit.tuichat.R.drawable.ic_more_file);
            fileAction.setTitleId(com.tencent.qcloud.tuikit.tuichat.R.string.file);
            mInputMoreActionList.add(fileAction);
        }

        addActionsFromListeners();

        mInputMoreActionList.addAll(mInputMoreCustomActionList);

        // Lower priority values come first. Collections.sort is stable, so equal priorities keep
        // the order they were added in. The extension call entries use 1 and the custom message
        // entry uses 10.
        Collections.sort(mInputMoreActionList, (o1, o2) -> o1.getPriority() - o2.getPriority());
    }

    /**
     * Asks TUICore for three optional extensions, passing the chat's id, name, type and context.
     * Each answer that exists becomes one action. Without chat info, none are added.
     */
    private void addActionsFromListeners() {
        if (mChatInfo == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("chatId", mChatInfo.getId());
        param.put("chatName", mChatInfo.getChatName());
        param.put("chatType", mChatInfo.getType());
        param.put("context", getContext());
        // A call extension supplies a ready view and an action id, and it is given priority 1.
        Map<String, Object> result1 = TUICore.getExtensionInfo("inputMoreAudioCall", param);
        if (result1 != null) {
            View view = (View) (result1.get("inputMoreView"));
            int id = (int) (result1.get("actionId"));
            InputMoreActionUnit unit = new InputMoreActionUnit();
            unit.setActionId(id);
            unit.setUnitView(view);
            unit.setPriority(1);
            // The inner listener reads the id back from the unit when it is clicked.
            unit.setOnClickListener(unit.new OnActionClickListener() {
                @Override
                public void onClick() {
                    onCustomActionClick(unit.getActionId());
                }
            });
            mInputMoreActionList.add(unit);
        }

        Map<String, Object> result2 = TUICore.getExtensionInfo("inputMoreVideoCall", param);
        if (result2 != null) {
            View view = (View) (result2.get("inputMoreView"));
            int id = (int) (result2.get("actionId"));
            InputMoreActionUnit unit = new InputMoreActionUnit();
            unit.setActionId(id);
            unit.setUnitView(view);
            unit.setPriority(1);
            unit.setOnClickListener(unit.new OnActionClickListener() {
                @Override
                public void onClick() {
                    onCustomActionClick(unit.getActionId());
                }
            });
            mInputMoreActionList.add(unit);
        }

        // The custom message extension supplies icon and title resource ids instead of a view, and
        // it gets priority 10.
        Map<String, Object> result3 = TUICore.getExtensionInfo("inputMoreCustomMessage", param);
        if (result3 != null) {
            int icon = (int) (result3.get("icon"));
            int title = (int) (result3.get("title"));
            int id = (int) (result3.get("actionId"));
            InputMoreActionUnit unit = new InputMoreActionUnit();
            unit.setActionId(id);
            unit.setIconResId(icon);
            unit.setTitleId(title);
            unit.setPriority(10);
            unit.setOnClickListener(unit.new OnActionClickListener() {
                @Override
                public void onClick() {
                    onCustomActionClick(unit.getActionId());
                }
            });
            mInputMoreActionList.add(unit);
        }
    }

    /**
     * Action ids 1 and 2 are handled as audio and video calls. Group chats open member selection
     * with request code 11, and other chats do nothing here. Any other id is broadcast through
     * TUICore as an input-more click event with the chat details.
     */
    private void onCustomActionClick(int actionId) {
        if (actionId == 1 || actionId == 2) {
            String callType = "audio";
            if (actionId == 2) {
                callType = "video";
            }

            if (TUIChatUtils.isGroupChat(getChatInfo().getType())) {
                Bundle param = new Bundle();
                param.putString("groupId", getChatInfo().getId());
                param.putString("type", callType);
                param.putString("group_id", getChatInfo().getId());
                param.putBoolean("isSelectForCall", true);
                TUICore.startActivity(getContext(), "StartGroupMemberSelectActivity", param, 11);
            }
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("actionId", actionId);
        param.put("chatId", mChatInfo.getId());
        param.put("chatName", mChatInfo.getChatName());
        param.put("chatType", mChatInfo.getType());
        TUICore.notifyEvent("eventKeyInputMore", "eventSubKeyOnClick", param);
    }

    /**
     * 输入状态回调
     */
    public interface ChatInputHandler {
        /**
         * 语音开始
         */
        int RECORD_START = 1;
        /**
         * 语音结束
         */
        int RECORD_STOP = 2;
        /**
         * 语音取消
         */
        int RECORD_CANCEL = 3;
        /**
         * 语音太短
         */
        int RECORD_TOO_SHORT = 4;
        /**
         * 录音失败
         */
        int RECORD_FAILED = 5;

        /**
         * 输入框点击事件
         */
        void onInputAreaClick();

        /**
         * 语音发送状态改变
         */
        void onRecordStatusChanged(int status);
    }

    /**
     * 发送消息回调
     */
    public interface MessageHandler {
        /**
         * 发送消息
         *
         * @param message 消息
         */
        void sendMessage(MessageInfo message);
    }

    /**
     * Implemented by the host. The mention listener calls it only when @ is typed in a group chat.
     */
    public interface OnStartActivityListener {
        void onStartGroupMemberSelectActivity();
    }
}
