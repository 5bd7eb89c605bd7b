/*
 * Named status values that pair a label with an index; two shared constants are predefined, and
 * only the index is exposed.
 */
package norterex;

public class MatchStatus {
    public static final MatchStatus BINARY_FILE = new MatchStatus("binaryFile", 0);
    public static final MatchStatus TOO_MANY_PERFECT_MATCHES = new MatchStatus("tooManyPerfectMatches", 1);
    private final String label;
    private final int index;

    public MatchStatus(String label, int index) {
        this.label = label;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
