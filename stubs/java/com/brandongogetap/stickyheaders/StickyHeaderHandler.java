package com.brandongogetap.stickyheaders;

import java.util.List;

/**
 * Stand-in for StickyHeaders' StickyHeaderHandler (library not served): gives the layout manager
 * the adapter's current item list.
 */
public interface StickyHeaderHandler {

    List<?> getAdapterData();
}
