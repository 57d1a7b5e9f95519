/*
 * Converts RxHttp response and request bodies with Gson. Responses are read as text, passed
 * through RxHttp's result decoder only for async calls, then returned raw for a String target or
 * parsed into the requested type. Outgoing values are serialized into a UTF-8 JSON request body.
 */
package com.brirelio.network.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.hjq.gson.factory.GsonFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;

import kotlin.text.Charsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.callback.IConverter;

public class FunGsonConverter implements IConverter {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private final Gson gson;
    public static FunGsonConverter create() {
        // The default uses the shared Gson instance from GsonFactory.
        return create(GsonFactory.getSingletonGson());
    }
    public static FunGsonConverter create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new FunGsonConverter(gson);
    }

    private FunGsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> T convert(ResponseBody body, Type type, boolean isAsync) throws IOException {
        try {
            // The whole body is read into a string, and the finally block closes it whether
            // parsing succeeds or throws.
            String jsonResult = body.string();
            if (isAsync) {
                jsonResult = RxHttpPlugins.onResultDecoder(jsonResult);
            }
            // Only an exact String.class target skips Gson and receives the text unchanged.
            if (type == String.class) {
                return (T) jsonResult;
            } else {
                return gson.fromJson(jsonResult, type);
            }
        } finally {
            body.close();
        }
    }

    @Override
    public <T> RequestBody convert(T value) throws IOException {
        // The adapter is chosen from the value's runtime class, so generic type arguments are not
        // seen, and a null value throws at getClass.
        TypeToken<T> typeToken = (TypeToken<T>)TypeToken.get(value.getClass());
        TypeAdapter<T> typeAdapter = gson.getAdapter(typeToken);
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        typeAdapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the wrapped writer into the buffer before its bytes are
        // read out.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
