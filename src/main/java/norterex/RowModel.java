package norterex;

import org.jetbrains.annotations.NotNull;

// A row of a commit list: the repository and commit it shows, and the details record built for it.
public interface RowModel {
    ProjectEntry2 getRepo();

    RepoPath getCommit();

    @NotNull
    DiffSelection buildRecord(RepoHandle handle, BuildOptions options);
}
