/*
 * Callers pass resource paths relative to the REST root: get, post, put and delete only put
 * baseUrl in front and hand the call to the ApiRequest. streamResource walks a paged list, handing
 * each item to a PageHandler and calling its onComplete after each page. The clone protocol is
 * only kept here for callers.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

// REST client of a Bitbucket Server: resources are relative to <server>/rest/api/1.0/; lists are paged by start/nextPageStart.
public final class BitbucketClient {
    private final String baseUrl;
    private final CloneProtocol cloneProtocol;
    private final ApiRequest request;

    public BitbucketClient(@NotNull CloneUrl serverUrl, @NotNull CloneProtocol cloneProtocol, @NotNull ApiRequest request) {
        String url = serverUrl.toString();
        this.baseUrl = (url.endsWith("/") ? url : url + "/") + "rest/api/1.0/";
        this.cloneProtocol = cloneProtocol;
        this.request = request;
    }

    @NotNull
    public CloneProtocol getCloneProtocol() {
        return cloneProtocol;
    }

    @Nullable
    public Object getResource(@NotNull String resource, @Nullable Class returnClass) {
        return request.get(baseUrl + resource, returnClass);
    }

    @Nullable
    public Object postResource(@NotNull String resource, @NotNull Class returnClass, @NotNull JSONObject entity) {
        return request.post(baseUrl + resource, returnClass, entity);
    }

    @Nullable
    public Object putResource(@NotNull String resource, @NotNull Class returnClass, @NotNull JSONObject entity) {
        return request.put(baseUrl + resource, returnClass, entity);
    }

    public void deleteResource(@NotNull String resource) {
        request.delete(baseUrl + resource);
    }

    // passes every item of every page to the handler; a PageLimitException (too many pages or items) or the
    // handler's IOException passes through unchecked (callers that declare them catch them)
    public void streamResource(@NotNull String resource, @NotNull PageHandler handler) {
        try {
            // "repos?limit=50" becomes "repos?limit=50&start=0", and "repos" becomes
            // "repos?start=0".
            String separator = resource.contains("?") ? "&" : "?";
            long start = 0;
            int pages = 0;
            int items = 0;
            while (true) {
                // Pages are counted before the request: with getMaxPages() of 3, the fourth
                // request is never sent.
                if (++pages > handler.getMaxPages()) {
                    throw new PageLimitException();
                }
                JSONObject page = (JSONObject) request.get(baseUrl + resource + separator + "start=" + start, JSONObject.class);
                for (Object item : ApiRequest.getValue(page, "values", JSONArray.class)) {
                    // items is not reset per page, so getLimit() caps the total across all pages.
                    if (++items > handler.getLimit()) {
                        throw new PageLimitException();
                    }
                    handler.handleItem((JSONObject) item);
                }
                // Called once after each page's items, not only once at the end.
                handler.onComplete();
                Boolean lastPage = ApiRequest.optional(page, "isLastPage", Boolean.class);
                Long next = ApiRequest.optional(page, "nextPageStart", Long.class);
                // A page missing isLastPage or nextPageStart ends the walk, so a response without
                // paging fields counts as one page.
                if (lastPage == null || lastPage || next == null) {
                    return;
                }
                start = next;
            }
        } catch (PageLimitException | java.io.IOException e) {
            // Rethrows the checked exception unchanged, without wrapping; the throw keyword only
            // satisfies Java's flow analysis, since sneakyThrow never returns.
            throw BitbucketClient.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // exception propagates.
        throw (T) thrown;
    }
}
