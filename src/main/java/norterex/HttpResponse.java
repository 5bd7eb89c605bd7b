package norterex;

import org.jetbrains.annotations.Nullable;

// The status and body of an answered HTTP request.
public final class HttpResponse {
    private final int statusCode;
    @Nullable
    private final String body;

    public HttpResponse(int statusCode, @Nullable String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
