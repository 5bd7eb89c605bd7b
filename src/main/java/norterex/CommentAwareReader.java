/*
 * A BufferedReader whose readLine can trim lines and skip comment and empty lines; the setters can
 * be called at any time and apply to the lines read after that.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A line reader that can skip comment lines and empty lines and trim the lines it returns.
final class CommentAwareReader extends BufferedReader {
    private String commentPrefix;
    private boolean trimLines;
    private boolean skipEmptyLines;

    CommentAwareReader(@NotNull Reader in) {
        super(in);
    }

    void setCommentPrefix(@Nullable String commentPrefix) {
        this.commentPrefix = commentPrefix;
    }

    void setTrimLines(boolean trimLines) {
        this.trimLines = trimLines;
    }

    void setSkipEmptyLines(boolean skipEmptyLines) {
        this.skipEmptyLines = skipEmptyLines;
    }

    @Override
    public String readLine() throws IOException {
        // Keeps reading until a line passes the filters; returns null at end of stream.
        for (String line = super.readLine(); line != null; line = super.readLine()) {
            if (trimLines) {
                line = line.trim();
            }
            // Trimming comes first, so with "#" as prefix an indented "  # x" counts as a comment
            // when trimming is on. The && binds tighter than ||.
            if (commentPrefix != null && line.startsWith(commentPrefix) || skipEmptyLines && line.isEmpty()) {
                continue;
            }
            return line;
        }
        return null;
    }
}
