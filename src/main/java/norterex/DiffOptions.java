/*
 * Maps three whitespace flags to a JGit RawTextComparator. Ignoring all whitespace wins over
 * ignoring whitespace changes, which wins over ignoring leading and trailing whitespace.
 */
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
        if (ignoreWhitespaceChange) {
            return RawTextComparator.WS_IGNORE_CHANGE;
        }
        // With no flag set, the default comparator compares lines exactly.
        return ignoreLeadingTrailing ? WS_IGNORE_LEADING_TRAILING : RawTextComparator.DEFAULT;
    }

    // the whitespace at a line's start and end ignored, the whitespace between its words not (JGit has each end alone)
    private static final RawTextComparator WS_IGNORE_LEADING_TRAILING = new RawTextComparator() {
        @Override
        public boolean equals(org.eclipse.jgit.diff.RawText a, int ai, org.eclipse.jgit.diff.RawText b, int bi) {
            // String.trim removes characters up to the space character, the same bytes hashRegion
            // skips at both ends, so lines that compare equal also hash equal.
            return a.getString(ai).trim().equals(b.getString(bi).trim());
        }

        @Override
        protected int hashRegion(byte[] raw, int ptr, int end) {
            // Starts at 5381 and, for each byte left after the ends are skipped, computes hash *
            // 33 + byte; e.g. "  a " hashes only 'a', giving 5381 * 33 + 97 = 177670.
            int hash = 5381;
            for (; ptr < end && (raw[ptr] & 0xff) <= ' '; ptr++) {
            }
            for (; end > ptr && (raw[end - 1] & 0xff) <= ' '; end--) {
            }
            for (; ptr < end; ptr++) {
                hash = ((hash << 5) + hash) + (raw[ptr] & 0xff);
            }
            return hash;
        }
    };
}
