/*
 * Only ASK is declared here, while AgentWeb's own OpenOtherPageWays also has constants for opening
 * other apps directly and for not opening them at all.
 */
package com.just.agentweb;

/** Stand-in for AgentWeb's DefaultWebClient (library not served): only its OpenOtherPageWays option. */
public final class DefaultWebClient {

    private DefaultWebClient() {
    }

    /** How links to other apps (non-web schemes) are opened; unset means "open directly". */
    public enum OpenOtherPageWays {
        /** Ask the user in a dialog first. */
        ASK
    }
}
