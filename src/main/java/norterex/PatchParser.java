package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

// Reads a unified diff (as "git diff" or the hosting services write it) and tells the listener each context, removed
// and added line: the file (new path), the line's position in the file's patch (1 = the line below the first hunk header,
// later hunk headers count), its old line number (-1 for added lines) and new line number (-1 for removed lines).
public final class PatchParser {
    private static final Pattern HUNK = Pattern.compile("^@@ -(\\d+)(?:,(\\d+))? \\+(\\d+)(?:,(\\d+))? @@.*");

    private final LineListener listener;

    public PatchParser(@NotNull LineListener listener) {
        this.listener = listener;
    }

    public void parse(@NotNull InputStream input) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            RepoPath path = null;
            int position = -1;
            int oldLine = 0;
            int newLine = 0;
            int left = 0;  // the hunk's lines still to come, as its header counts them (a context line on both sides)
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("diff ")) {
                    path = null;
                    position = -1;
                    continue;
                }
                if (line.startsWith("+++ ") && left <= 0) {
                    String name = line.substring(4).replaceFirst("\t.*", "");  // not trimmed: a name may end with a space (git adds a tab after one with spaces)
                    name = name.startsWith("\"") ? org.eclipse.jgit.util.QuotedString.GIT_PATH.dequote(name) : name;  // git quotes a name with non-ASCII or special characters
                    path = name.equals("/dev/null") ? null : RepoPath.parse(name.startsWith("b/") ? name.substring(2) : name);
                    position = -1;
                    continue;
                }
                if (line.startsWith("--- ") && left <= 0) {
                    continue;
                }
                Matcher hunk = HUNK.matcher(line);
                if (hunk.matches()) {
                    oldLine = Integer.parseInt(hunk.group(1));
                    newLine = Integer.parseInt(hunk.group(3));
                    left = (hunk.group(2) == null ? 1 : Integer.parseInt(hunk.group(2))) + (hunk.group(4) == null ? 1 : Integer.parseInt(hunk.group(4)));
                    position = position < 0 ? 0 : position + 1;
                    continue;
                }
                if (position < 0 || line.startsWith("\\")) {
                    continue;
                }
                left -= line.startsWith("+") || line.startsWith("-") ? 1 : 2;
                if (path == null) {
                    continue;
                }
                position++;
                if (line.startsWith("+")) {
                    listener.processLine(path, position, -1, newLine++, line.substring(1));
                } else if (line.startsWith("-")) {
                    listener.processLine(path, position, oldLine++, -1, line.substring(1));
                } else {
                    listener.processLine(path, position, oldLine++, newLine++, line.isEmpty() ? "" : line.substring(1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
