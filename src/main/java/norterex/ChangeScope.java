package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Where a change lives: staged in the index or only in the working tree.
public enum ChangeScope {
    INDEX,
    WORKTREE;

    @NotNull
    public static Set of(@NotNull ChangeScope[] scopes) {
        if (scopes.length == 0) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(scopes)));
    }
}
