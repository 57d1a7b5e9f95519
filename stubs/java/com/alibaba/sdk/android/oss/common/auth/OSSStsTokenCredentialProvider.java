/** Stand-in for Aliyun OSS's OSSStsTokenCredentialProvider: temporary STS credentials. */
package com.alibaba.sdk.android.oss.common.auth;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final String accessKeyId;
    private final String secretKeyId;
    private final String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }

    @Override
    public void checkCredentials() throws ClientException {
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(secretKeyId) || TextUtils.isEmpty(securityToken)) {
            throw new ClientException("STS credentials are empty");
        }
    }
}
