package norterex;

import org.jetbrains.annotations.NotNull;

// The text of a file revision as a pane shows it.
public final class RevisionText {
    @NotNull
    private final PathChain path;
    @NotNull
    private final String text;

    public RevisionText(@NotNull PathChain path, @NotNull String text) {
        this.path = path;
        this.text = text;
    }

    @NotNull
    public PathChain getPath() {
        return path;
    }

    // the index of the line the location is in, -1 if it is outside the text
    public int lineIndexAt(@NotNull TextLocation location) {
        int offset = location.getOffset();
        if (offset < 0 || offset > text.length()) {
            return -1;
        }
        int line = 0;
        for (int i = 0; i < offset; i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }
}
