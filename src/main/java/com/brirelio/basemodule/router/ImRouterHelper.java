/*
 * Opens the one-to-one chat screen as a new task and looks up the IM service, returning null on a
 * type mismatch.
 */
package com.brirelio.basemodule.router;

import android.os.Bundle;

import com.brirelio.basemodule.service.IImService;

public class ImRouterHelper extends BaseRouterHelper {
    public void goC2CChatActivity(Bundle bundle) {
        go("/im/im_c2c_chat_activity", bundle);
    }

    public IImService getImService() {
        Object o = getService("/im/im_service");
        if (o instanceof IImService) {
            return (IImService) o;
        }
        return null;
    }
}
