package norterex;

import java.io.IOException;

final class RepoConfigParser implements ResultReader<RepoConfig> {
    @Override
    public RepoConfig readResult(RecordReader reader) throws IOException {
        RepoConfig config = RepoConfig.parse(reader);
        return config;
    }
}
