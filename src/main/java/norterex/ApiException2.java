package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// A failed REST request, with the HTTP status code the server answered.
public class ApiException2 extends IOException {
    private final int statusCode;

    public ApiException2(@NotNull String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    // a failure that is no answer of the server (e.g. a connection or file error)
    public ApiException2(@NotNull Throwable cause) {
        this(cause, -1);
    }

    public ApiException2(@NotNull Throwable cause, int statusCode) {
        super(cause.getMessage(), cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
