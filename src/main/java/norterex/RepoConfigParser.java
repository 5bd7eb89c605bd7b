/*
 * Adapts RepoConfig.parse to the ResultReader interface so MercurialRunner can produce a
 * RepoConfig.
 */
package norterex;

import java.io.IOException;

final class RepoConfigParser implements ResultReader<RepoConfig> {
    @Override
    public RepoConfig readResult(RecordReader reader) throws IOException {
        return RepoConfig.parse(reader);
    }
}
