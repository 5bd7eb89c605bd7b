package norterex;

import org.jetbrains.annotations.Nullable;

// The status and body of an answered HTTP request.
public final class HttpResponse {
    private final int statusCode;

    public HttpResponse(int statusCode, @Nullable String body) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
