package norterex;

import org.jetbrains.annotations.NotNull;

// Cleans the end of a commit message: trailing spaces of the lines and trailing blank lines are removed,
// the last line keeps its line end, as git's cleanup leaves it (for the commit-msg hook's file and the commit).
public final class TrailerFormat {
    private static final TrailerFormat INSTANCE = new TrailerFormat();

    private TrailerFormat() {
    }

    @NotNull
    public static TrailerFormat getInstance() {
        return INSTANCE;
    }

    @NotNull
    public String strip(@NotNull String message) {
        StringBuilder result = new StringBuilder();
        for (String line : message.split("\n", -1)) {
            if (line.replaceAll("\\s+$", "").isEmpty() && (result.length() == 0 || result.charAt(result.length() - 1) == '\n')) {
                continue;  // as git's cleanup: no leading blank lines, one between paragraphs
            }
            if (result.length() > 0) {
                result.append('\n');
            }
            result.append(line.replaceAll("\\s+$", ""));
        }
        String text = result.toString().replaceAll("\n+$", "");
        return text.isEmpty() ? text : text + "\n";
    }
}
