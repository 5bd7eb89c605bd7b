package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The line of a commit message that records the SVN revisions the commit cherry-picks:
// "Cherry-picked revisions: r12, r15-r20", after a blank line at the end of the message.
public final class CherryPickFormat {
    private static final String PREFIX = "Cherry-picked revisions: ";
    private static final CherryPickFormat INSTANCE = new CherryPickFormat();

    private CherryPickFormat() {
    }

    @NotNull
    public static CherryPickFormat getInstance() {
        return INSTANCE;
    }

    // the message with the revisions line of info appended (the message as it is when there are none)
    @NotNull
    public static String format(@NotNull CherryPickInfo info, @NotNull String message) {
        RevSet revisions = info.getRevisions();
        if (revisions == null) {
            return message;
        }
        String text = StringUtil.trimEnd(message);
        return (text.isEmpty() ? "" : text + "\n\n") + PREFIX + revisions;
    }

    // the revisions recorded in the message (none if it has no revisions line)
    @NotNull
    public static CherryPickInfo parse(@NotNull String message) throws CherryPickParseException {
        String[] lines = message.split("\n");
        for (int i = lines.length - 1; i >= 0; i--) {
            String line = lines[i].trim();
            if (line.startsWith(PREFIX)) {
                try {
                    return CherryPickInfo.of(RevSet.parse(line.substring(PREFIX.length())));
                } catch (RevSetException e) {
                    throw new CherryPickParseException("Invalid cherry-pick line: " + line, e);
                }
            }
        }
        return CherryPickInfo.of(null);
    }

    // the message without its revisions line
    @NotNull
    public String strip(@NotNull String message) {
        List<String> lines = new ArrayList<>(Arrays.asList(message.split("\n", -1)));
        lines.removeIf(line -> line.trim().startsWith(PREFIX));
        return StringUtil.trimEnd(String.join("\n", lines));
    }
}
