/*
 * RxHttp parser that converts the body into a Response envelope using the parser's type arguments,
 * then unwraps it into a PageResponse holding data and pagination. If data is missing and the
 * first type argument is String, msg is used instead, or an empty string when msg is null. A code
 * other than 200, or data that is still null, throws ParseException with the code as text and msg.
 */
package com.brirelio.network.parse

import com.brirelio.network.entity.PageResponse
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.annotation.Parser
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.Converter

@Parser(name = "Response", wrappers = [List::class])
open class ResponseParser<T> : TypeParser<PageResponse<T>> {

    protected constructor() : super()
    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): PageResponse<T> {
        val baseResponse = Converter.convertTo<com.brirelio.network.entity.Response<T>>(
            response,
            com.brirelio.network.entity.Response::class,
            *types
        )
        var data: Any? = baseResponse.data
        // 支持String的msg返回
        if (data == null && types[0] == String::class.java) data = baseResponse.msg ?: ""
        if (baseResponse.code != 200 || data == null) {
            throw ParseException(
                baseResponse.code.toString(),
                baseResponse.msg,
                response
            )
        }
        val pageResponse = PageResponse<T>()
        pageResponse.data = data as T
        pageResponse.pagination = baseResponse.pagination
        return pageResponse
    }
}
