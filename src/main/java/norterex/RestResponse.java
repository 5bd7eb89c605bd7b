package norterex;

import java.util.Map;

// The parsed JSON body of an answered REST request and its response headers (by name, case-insensitive).
public final class RestResponse {
    public final Object body;
    public final Map headers;

    public RestResponse(Object body, Map headers) {
        this.body = body;
        this.headers = headers;
    }
}
