/** Stand-in for Aliyun OSS's OSSCredentialProvider: supplies the credentials a request is signed with. */
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

/**
 * The real interface hands out a federation token; this one only offers a check.
 */
public interface OSSCredentialProvider {
    /** Throws when the credentials are unusable. */
    void checkCredentials() throws ClientException;
}
