/** Stand-in for JiGuang JVerification's PreLoginListener (SDK not served). */
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
