package rxhttp;

import io.reactivex.functions.Function;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.param.Param;

/**
 * Stand-in for RxHttp's global settings (library not served): the OkHttp client, the converter
 * and the hook that every request's parameters pass through.
 */
public final class RxHttpPlugins {

    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private OkHttpClient client;
    private IConverter converter;
    private Function<? super Param<?>, ? extends Param<?>> onParamAssembly;

    public static RxHttpPlugins init(OkHttpClient client) {
        INSTANCE.client = client;
        return INSTANCE;
    }

    public RxHttpPlugins setDebug(boolean debug) {
        // The flag is ignored in this stub, unlike RxHttp, which uses it to turn on logging of
        // requests and responses.
        return this;
    }

    public RxHttpPlugins setConverter(IConverter converter) {
        this.converter = converter;
        return this;
    }

    public RxHttpPlugins setOnParamAssembly(Function<? super Param<?>, ? extends Param<?>> onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
        return this;
    }

    public static OkHttpClient getOkHttpClient() {
        if (INSTANCE.client == null) {
            INSTANCE.client = new OkHttpClient();
        }
        return INSTANCE.client;
    }

    public static IConverter getConverter() {
        return INSTANCE.converter;
    }

    public static Param<?> onParamAssembly(Param<?> param) throws Exception {
        return INSTANCE.onParamAssembly == null ? param : INSTANCE.onParamAssembly.apply(param);
    }

    /** No result decoder is set by the app: results pass unchanged. */
    public static String onResultDecoder(String result) {
        return result;
    }
}
