package norterex;

import org.jetbrains.annotations.NotNull;

// The preferences that editing existing commits (amend, reword) is checked against.
public interface EditOptions {
    @NotNull
    CommitRules getCommitSettings();

    interface CommitRules {
        // whether commits that were already pushed may be rewritten
        boolean isModifyPushedAllowed();
    }
}
