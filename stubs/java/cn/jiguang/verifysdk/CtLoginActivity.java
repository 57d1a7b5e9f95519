/** Stand-in for JiGuang JVerification's China Telecom auth page (SDK not served): the app only tests activities against this type. */
package cn.jiguang.verifysdk;

import android.app.Activity;

public class CtLoginActivity extends Activity {
}
