package norterex;

import org.jetbrains.annotations.NotNull;

// Parses a Subversion revision reference as git-svn writes it: "r<number>" or "<url>@<number>".
public final class RevParser {

    @NotNull
    public Revision parse(@NotNull String text) throws RevSetException {
        String s = text.trim();
        String number;
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            number = s.substring(at + 1);
        } else if (s.startsWith("r")) {
            number = s.substring(1);
        } else {
            throw new RevSetException("Not a revision: " + text);
        }
        try {
            return new Revision(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            throw new RevSetException("Invalid revision number in '" + text + "'");
        }
    }

    // A parsed revision: the repository location (if given) and the revision number.
    public static final class Revision {
        private final long index;

        Revision(long index) {
            this.index = index;
        }

        public long getIndex() {
            return index;
        }
    }
}
