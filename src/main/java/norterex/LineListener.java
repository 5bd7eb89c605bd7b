package norterex;

import java.io.IOException;

// Called for each line of a parsed diff: the file, the line's index in the patch and its old and new line numbers.
public interface LineListener {
    void processLine(RepoPath path, int lineNumber, int oldLineNumber, int newLineNumber, String text) throws IOException;
}
