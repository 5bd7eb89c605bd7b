package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Checks names of local branches against Git's rules for ref names.
public final class RefNameValidator {
    // null if the name is a valid branch name, else why it is not
    @Nullable
    public static String validate(@NotNull String name) {
        if (Repository.isValidRefName(Constants.R_HEADS + name) && org.eclipse.jgit.api.CreateBranchCommand.isValidBranchName(name)) {
            return null;
        }
        return "'" + name + "' is not a valid branch name (no spaces, '..', '~', '^', ':', '?', '*', '[' or '\\', not ending with '/', '.' or '.lock').";
    }
}
