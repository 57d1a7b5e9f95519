/*
 * Receives taps from the share sheet, with share targets and other operations reported separately.
 */
package com.brirelio.basemodule.fragment.popup;

import com.brirelio.basemodule.bean.share.OperateType;
import com.brirelio.basemodule.bean.share.ShareType;

public interface ShareOperateCallback {

    void onShareClick(ShareType shareType);

    void onOperateClick(OperateType operateType);

}
