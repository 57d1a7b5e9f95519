package com.brirelio.basemodule.fragment.listener;

/**
 * Callback for a fragment that can be asked to refresh from a click.
 */
public interface RefreshFragmentListener {

    void clickToRefresh();
}
