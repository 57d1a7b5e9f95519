/*
 * Mutable base URL that RxHttp uses as its default domain.
 */
package com.brirelio.network

import rxhttp.wrapper.annotation.DefaultDomain

class Url {
    companion object {
        /**
         * base url
         */
        @JvmField
        @DefaultDomain
        var BASE_URL: String = "https://mp.brirelio.co"
    }
}
