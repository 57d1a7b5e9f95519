/*
 * Declares an empty class with no members or behavior.
 */
package com.brirelio.network.parse

class BaseResponseParse
