/*
 * Inherits LightBarStyle unchanged, which gives the module its own bar style type.
 */
package com.brirelio.basemodule.widget;

import com.hjq.bar.style.LightBarStyle;

public class CommonBarStyle extends LightBarStyle {
}
