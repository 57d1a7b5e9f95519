/** Stand-in for JiGuang JVerification's RequestCallback (SDK not served). */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
