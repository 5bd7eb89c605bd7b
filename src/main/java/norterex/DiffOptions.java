package norterex;

import org.eclipse.jgit.diff.RawTextComparator;
import org.jetbrains.annotations.NotNull;

// Which whitespace differences a line diff ignores.
public final class DiffOptions {
    private final boolean ignoreAllWhitespace;
    private final boolean ignoreLeadingTrailing;
    private final boolean ignoreWhitespaceChange;

    public DiffOptions(boolean ignoreAllWhitespace, boolean ignoreLeadingTrailing, boolean ignoreWhitespaceChange) {
        this.ignoreAllWhitespace = ignoreAllWhitespace;
        this.ignoreLeadingTrailing = ignoreLeadingTrailing;
        this.ignoreWhitespaceChange = ignoreWhitespaceChange;
    }

    // the JGit line comparator for these options
    @NotNull
    public RawTextComparator getComparator() {
        if (ignoreAllWhitespace) {
            return RawTextComparator.WS_IGNORE_ALL;
        }
        if (ignoreWhitespaceChange || ignoreLeadingTrailing) {
            return RawTextComparator.WS_IGNORE_CHANGE;
        }
        return RawTextComparator.DEFAULT;
    }
}
