package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

/**
 * Stand-in for RxHttp's HTTP status error (library not served): the localized message is the
 * status code, the message is the code with the reason phrase.
 */
public class HttpStatusCodeException extends IOException {

    private final String statusCode;

    public HttpStatusCodeException(Response response) {
        super(response.code() + " " + response.message());
        statusCode = String.valueOf(response.code());
    }

    public String getStatusCode() {
        return statusCode;
    }

    @Override
    public String getLocalizedMessage() {
        return statusCode;
    }
}
