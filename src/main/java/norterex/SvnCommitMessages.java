package norterex;

import org.jetbrains.annotations.Nullable;

// The commit message used for SVN commits that have none (system property norterex.svn.defaultCommitMessage).
public final class SvnCommitMessages {

    public static void setDefault(@Nullable String message) {
    }
}
