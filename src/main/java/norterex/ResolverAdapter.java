package norterex;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

// Lets a working tree state be opened with the file system of a repository resolver.
public class ResolverAdapter {
    private final RepoResolver resolver;

    public ResolverAdapter(@NotNull RepoResolver resolver) {
        this.resolver = resolver;
    }

    @NotNull
    public FS getFs() {
        return resolver.getFs();
    }
}
