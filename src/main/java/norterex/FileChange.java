/*
 * Kinds of file change, each tied to a one-letter code that toString returns in place of the
 * constant name.
 */
package norterex;

public enum FileChange {
    Modified("M"),
    Added("A"),
    Removed("R"),
    Clean("C"),
    Copied("O"),
    Renamed("N");

    private final String code;

    FileChange(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return this.code;
    }
}
