package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import androidx.fragment.app.Fragment;

/** Stand-in for TUIKit's BaseInputFragment: base of fragments that can replace the chat "more" panel. */
public class BaseInputFragment extends Fragment {
}
