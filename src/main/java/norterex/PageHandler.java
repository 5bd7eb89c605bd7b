package norterex;

import java.io.IOException;

import org.json.simple.JSONObject;

// Receives the items of a paged REST resource, page by page.
public abstract class PageHandler {
    // How many pages may be read before the listing is given up as too long.
    public int getMaxPages() {
        return Integer.MAX_VALUE;
    }

    // How many items may be read before the listing is given up as too long.
    public int getLimit() {
        return Integer.MAX_VALUE;
    }

    public abstract void handleItem(JSONObject item) throws IOException;

    // Called after each page.
    public void onComplete() {
    }
}
