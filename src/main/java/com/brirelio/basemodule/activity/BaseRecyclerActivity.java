/*
 * Empty placeholder class with no members.
 */
package com.brirelio.basemodule.activity;

/**
 * Declares nothing and extends no activity.
 */
public class BaseRecyclerActivity {
}
