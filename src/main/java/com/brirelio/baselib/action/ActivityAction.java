/*
 * Declares the one accessor that lets default methods elsewhere reach a screen's Context.
 */
package com.brirelio.baselib.action;

import android.content.Context;

/**
 * Gives access to the context of the screen.
 */
public interface ActivityAction {

    Context getContext();
}
