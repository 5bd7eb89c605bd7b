package norterex;

import java.net.URI;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

// An absolute URL of a hosting server or repository.
public final class CloneUrl {
    private final URI uri;

    private CloneUrl(URI uri) {
        this.uri = uri;
    }

    @NotNull
    public static CloneUrl parse(@NotNull String url) {
        try {
            return new CloneUrl(new URI(url.trim()));
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid URL: " + url, e);
        }
    }

    // Appends the path to the URL's path.
    @NotNull
    public static CloneUrl resolve(@NotNull CloneUrl base, @NotNull RepoPath path) {
        String text = base.toString();
        if (!text.endsWith("/")) {
            text += "/";
        }
        return parse(text + path.getPath());
    }

    @NotNull
    public URI toUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CloneUrl && uri.equals(((CloneUrl) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
