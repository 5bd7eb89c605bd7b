package norterex;

import org.jetbrains.annotations.NotNull;

// A remote repository to read refs from, by its clone URL.
public final class ProjectRef {
    private final CloneUrl url;

    public ProjectRef(@NotNull CloneUrl url) {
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
