package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for RxHttp's request parameters (library not served): method, url, headers and body.
 */
public class Param<P extends Param<P>> {

    public enum Method { GET, POST_FORM, POST_JSON }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final Method method;
    private String url;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String jsonBody;

    public Param(Method method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Method getMethod() {
        return method;
    }

    @SuppressWarnings("unchecked")
    public P setHeader(String key, String value) {
        headers.set(key, value);
        return (P) this;
    }

    @SuppressWarnings("unchecked")
    public P addHeader(String key, String value) {
        headers.add(key, value);
        return (P) this;
    }

    public void addAll(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
    }

    public void setJsonBody(String json) {
        jsonBody = json;
    }

    public Request buildRequest() {
        Request.Builder builder = new Request.Builder().headers(headers.build());
        if (method == Method.GET) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
            return builder.url(u.build()).get().build();
        }
        builder.url(url);
        if (method == Method.POST_JSON) {
            return builder.post(RequestBody.create(jsonBody == null ? "{}" : jsonBody, JSON)).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return builder.post(form.build()).build();
    }
}
