/*
 * A read-only result with getters only: the session token, the member profile and the IM
 * signature. The fields are never set in this code, so they hold whatever the object was built
 * with from a response.
 */
package com.brirelio.loginmodule.bean;

import com.brirelio.basemodule.bean.users.ImUserSignBean;
import com.brirelio.basemodule.bean.users.MemberInfoBean;

import java.io.Serializable;

/**
 * What the login endpoints answer (SMS code, one-click and third-party login): the session token,
 * the member with its profile, and the IM signature.
 */
public class LoginInfoBean implements Serializable {

    /**
     * Null unless the response carried a token.
     */
    private String accessToken;
    private MemberInfoBean memberInfo;
    private ImUserSignBean imUserSign;

    public String getAccessToken() {
        return accessToken;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public ImUserSignBean getImUserSign() {
        return imUserSign;
    }
}
