package norterex;

import org.jetbrains.annotations.NotNull;

// An additional fetch source of a repository, given by its URL.
public final class TransportInfo {

    private final String uri;
    // of a .git/branches file: what git fetch takes from it
    String refSpec;

    public TransportInfo(@NotNull String uri) {
        this.uri = uri;
    }

    @NotNull
    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
