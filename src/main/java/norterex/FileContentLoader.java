package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileContentLoader implements CommitResolver {

    final RepositoryPanel context;

    FileContentLoader(RepositoryPanel panel) {
        context = panel;
    }

    @Nullable
    @Override
    public Branch resolve(@NotNull File file, @Nullable Branch branch, @Nullable RefFilter filter) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        GitCommit commit = context.appContext.getRepositoryCache().getIndex().lookup(file).getCommit();
        return CommitLookup.resolve(commit, branch, filter);
    }

}
