package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the repository of a commit for reading its message and state in the background.
public interface CommitService {
    @NotNull
    ClientSession open(@NotNull ProjectEntry2 repository);
}
