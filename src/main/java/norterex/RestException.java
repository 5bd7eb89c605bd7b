package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// A failed REST request, with the HTTP status code the server answered.
public class RestException extends IOException {
    private final int statusCode;

    public RestException(@NotNull String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    // a failure that is no answer of the server (e.g. a connection or file error)
    public RestException(@NotNull Throwable cause) {
        this(cause, -1);
    }

    public RestException(@NotNull Throwable cause, int statusCode) {
        super(cause.getMessage(), cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
