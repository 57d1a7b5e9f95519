package com.brirelio.network

class Url {
    companion object {
        /**
         * base url
         */
        @JvmField
        var BASE_URL: String = "https://mp.brirelio.co"
    }
}
