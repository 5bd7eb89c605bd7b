package norterex;

import org.jetbrains.annotations.NotNull;

// A Bitbucket service: the base URL of its REST API and how its repositories are cloned.
public final class BitbucketHost {
    private final CloneUrl url;
    private final CloneProtocol cloneProtocol;

    public BitbucketHost(@NotNull CloneUrl url, @NotNull CloneProtocol cloneProtocol) {
        this.url = url;
        this.cloneProtocol = cloneProtocol;
    }

    @NotNull
    public CloneUrl getUrl() {
        return url;
    }

    @NotNull
    public CloneProtocol getCloneProtocol() {
        return cloneProtocol;
    }
}
