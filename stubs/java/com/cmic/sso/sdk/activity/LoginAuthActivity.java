/** Stand-in for China Mobile's SSO auth page used by JVerification (SDK not served): the app only tests activities against this type. */
package com.cmic.sso.sdk.activity;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
