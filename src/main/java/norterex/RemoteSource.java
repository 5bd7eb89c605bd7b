package norterex;

import org.jetbrains.annotations.NotNull;

// A repository of a hosting account as a source to clone from: its clone URL.
public class RemoteSource {
    @NotNull
    private final String url;

    public RemoteSource(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
