/*
 * Serializable enum naming the input stages of the login flow.
 */
package com.brirelio.loginmodule.login;

import java.io.Serializable;

// 手机号输入、验证码输入、绑定手机号输入、绑定手机号验证码输入
public enum LoginInputModel implements Serializable {
    PHONE, CODE, BIND, BIND_CODE
}
