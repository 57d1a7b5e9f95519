package rxhttp;

import com.brirelio.network.Url;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.network.parse.ResponseParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.param.Param;
import rxhttp.wrapper.parse.TypeParser;

/**
 * Stand-in for RxHttp 2.x (not served). This class is what rxhttp-compiler generates from the
 * app's {@code @Parser(name = "Response")} class (ResponseParser: asResponse, asResponseList) and
 * its {@code @DefaultDomain} field (Url.BASE_URL, prefixed to relative paths at request time).
 * Requests run on OkHttp (real), on the io scheduler.
 */
public class RxHttp {

    private final Param<?> param;

    private RxHttp(Param<?> param) {
        this.param = param;
    }

    public static RxHttp get(String url) {
        return new RxHttp(new Param<>(Param.Method.GET, url));
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(new Param<>(Param.Method.POST_FORM, url));
    }

    public static RxHttp postJson(String url) {
        return new RxHttp(new Param<>(Param.Method.POST_JSON, url));
    }

    public RxHttp addAll(Map<String, ?> params) {
        param.addAll(params);
        return this;
    }

    public RxHttp addAll(String json) {
        param.setJsonBody(json);
        return this;
    }

    public <T> Observable<PageResponse<T>> asResponse(Class<T> type) {
        return asParser(new ResponseParser<T>(type));
    }

    public <T> Observable<PageResponse<List<T>>> asResponseList(Class<T> type) {
        return asParser(new ResponseParser<List<T>>(listOf(type)));
    }

    public <T> Observable<T> asParser(TypeParser<T> parser) {
        return Observable.fromCallable(() -> {
            String url = param.getUrl();
            if (!url.startsWith("http")) {
                param.setUrl(Url.BASE_URL + url);
            }
            try (Response response = RxHttpPlugins.getOkHttpClient()
                    .newCall(RxHttpPlugins.onParamAssembly(param).buildRequest()).execute()) {
                if (!response.isSuccessful()) {
                    throw new HttpStatusCodeException(response);
                }
                return parser.onParse(response);
            } finally {
                param.setUrl(url);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static Type listOf(Type element) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{element};
            }

            @Override
            public Type getRawType() {
                return List.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
