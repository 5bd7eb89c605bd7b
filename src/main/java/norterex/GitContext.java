package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Opens the Git repository of a working tree for background work on it (the log's file list).
public class GitContext {
    @NotNull
    public RepoContext2 open(@NotNull String workTree) {
        return RepoContext2.of(new File(workTree));
    }
}
