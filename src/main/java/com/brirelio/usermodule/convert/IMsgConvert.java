/*
 * Contract for turning a message's text into styled text, given a Context.
 */
package com.brirelio.usermodule.convert;

import android.content.Context;

public interface IMsgConvert {
    CharSequence convert(Context context, CharSequence origin);
}
