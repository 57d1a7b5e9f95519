package rxhttp.wrapper.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass
import okhttp3.Response
import rxhttp.RxHttpPlugins

/**
 * Stand-in for RxHttp's Converter (library not served): turns a response body into
 * rawType<types...> with the converter set in RxHttpPlugins.
 */
object Converter {

    @JvmStatic
    fun <R> convertTo(response: Response, rawType: KClass<*>, vararg types: Type): R {
        val type = object : ParameterizedType {
            override fun getActualTypeArguments(): Array<Type> = arrayOf(*types)
            override fun getRawType(): Type = rawType.java
            override fun getOwnerType(): Type? = null
        }
        return RxHttpPlugins.getConverter().convert(response.body!!, type, true)
    }
}
