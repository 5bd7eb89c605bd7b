package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// A state flag of an opened repository.
public enum RepoFlag {
    // the working tree or index has changes
    DIRTY;

    // the flags a repository has
    public static final class Flags {
        private final Set<RepoFlag> flags;

        public Flags(@NotNull Set<RepoFlag> flags) {
            this.flags = flags.isEmpty() ? EnumSet.noneOf(RepoFlag.class) : EnumSet.copyOf(flags);
        }

        public boolean lacks(@NotNull RepoFlag flag) {
            return !flags.contains(flag);
        }
    }
}
