package norterex;

import org.jetbrains.annotations.NotNull;

// A configured Bitbucket Server: the base URL of its web interface and REST API.
public final class ServerRepository {
    private final CloneUrl url;

    public ServerRepository(@NotNull CloneUrl url) {
        this.url = url;
    }

    @NotNull
    public CloneUrl getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
