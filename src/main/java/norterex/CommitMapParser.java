/*
 * Collects "commit" records from command output into a map keyed by the supplied KeyFunction.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class CommitMapParser<K> implements ResultReader<Map<K, CommitInfo>> {
    final KeyFunction<CommitInfo, K> keyFunction;

    CommitMapParser(KeyFunction<CommitInfo, K> keyFunction) {
        this.keyFunction = keyFunction;
    }

    @Override
    public Map<K, CommitInfo> readResult(RecordReader reader) throws IOException {
        Map<K, CommitInfo> result = new HashMap<>();

        while (true) {
            String line = reader.readField();
            // Any field other than "commit" ends the loop and returns what has been collected.
            if (!"commit".equals(line)) {
                return result;
            }

            CommitInfo commit = CommitInfo.read(reader);
            // A commit whose key repeats replaces the earlier entry.
            result.put(keyFunction.apply(commit), commit);
        }
    }
}
