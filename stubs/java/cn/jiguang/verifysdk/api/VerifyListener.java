/** Stand-in for JiGuang JVerification's VerifyListener (SDK not served): code, login token (or error text), operator. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
