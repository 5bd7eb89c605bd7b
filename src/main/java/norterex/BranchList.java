package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The branches of the repositories of a window, as the push dialogs offer them.
public interface BranchList {
    @NotNull
    List<BranchRef2> getBranches(@NotNull ConnectionSettings repository);
}
