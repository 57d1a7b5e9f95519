package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

/**
 * Stand-in for RxHttp's parse error (library not served): the localized message is the error
 * code, the message is the server's text.
 */
public class ParseException extends IOException {

    private final String errorCode;

    /**
     * The response is ignored here, while RxHttp's own ParseException reads the request's method
     * and URL and the response headers from it.
     */
    public ParseException(String code, String message, Response response) {
        super(message);
        errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getLocalizedMessage() {
        return errorCode;
    }
}
