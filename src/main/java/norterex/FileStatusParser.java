/*
 * Parses hg status output into a status for each path plus a map from copy destination to copy
 * source. It then folds copies whose source was removed into renames.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

final class FileStatusParser implements ResultReader<FileStatusResult> {
    @Override
    public FileStatusResult readResult(RecordReader reader) throws IOException {
        Map<RepoPath, FileChange> statuses = new HashMap<>();
        Map<RepoPath, RepoPath> copies = new HashMap<>();

        RepoPath lastPath = null;
        String line = reader.readLine();
        while (line != null) {
            // Each line is a code character, a space, then the path. A line whose code is a space
            // names the copy source of the preceding path.
            char code = line.charAt(0);
            if (line.charAt(1) != ' ') {
                throw new IOException("Unexpected output received from 'hg status'.");
            }

            // Platform separators are replaced, so stored paths always use forward slashes.
            RepoPath path = RepoPath.of(line.substring(2).replace(File.separatorChar, '/'));
            if (code == ' ') {
                Assertions.isTrue(lastPath != null);
                // The destination's earlier status, such as Added, is overwritten with Copied.
                statuses.put(lastPath, FileChange.Copied);
                copies.put(lastPath, path);
            } else {
                lastPath = path;
                FileChange change;
                if (code == 'M') {
                    change = FileChange.Modified;
                } else if (code == 'A') {
                    change = FileChange.Added;
                } else if (code == 'R') {
                    change = FileChange.Removed;
                } else if (code == 'C') {
                    change = FileChange.Clean;
                } else {
                    throw new ApiException(String.valueOf(code));
                }

                statuses.put(path, change);
            }

            line = reader.readLine();
        }

        // This pass runs after all lines are read because the source's Removed line may come after
        // the copy. For example, "A b", "  a", "R a" leaves b Renamed and drops a from the
        // statuses, while copies still maps b to a.
        for (RepoPath key : new HashSet<>(statuses.keySet())) {
            if (statuses.get(key) != FileChange.Copied) {
                continue;
            }

            RepoPath remove = copies.get(key);
            if (remove == null) {
                continue;
            }

            if (statuses.get(remove) == FileChange.Removed) {
                statuses.put(key, FileChange.Renamed);
                statuses.remove(remove);
            }
        }

        return new FileStatusResult(statuses, copies);
    }
}
