package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The Bitbucket repositories a local repository is connected to: one entry per remote pointing to Bitbucket.
public class BitbucketConfig extends HostingRemote {
    private final List<ConfigEntry> entries;

    public BitbucketConfig(@NotNull List<ConfigEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    @NotNull
    @Override
    public List<ConfigEntry> getEntries() {
        return entries;
    }

    // the distinct repositories of the entries, in the order of the entries
    @NotNull
    public static List repositoriesOf(@NotNull BitbucketConfig config) {
        Set repositories = new LinkedHashSet();
        for (ConfigEntry entry : config.entries) {
            repositories.add(entry.getRepository());
        }
        return new ArrayList(repositories);
    }
}
