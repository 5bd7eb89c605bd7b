package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// What a project window watches between sessions: the repositories that were open when it was closed (reopened
// at the next start) and how these repositories are fetched in the background.
public final class WatchSettings implements Storable {
    private final BackgroundFetchSettings fetchConfig = new BackgroundFetchSettings();
    private final List<String> openRepositories = new ArrayList<>();

    @NotNull
    public BackgroundFetchSettings getFetchConfig() {
        return fetchConfig;
    }

    // remembers the directories of the given repositories (the window's shown repositories) as the open ones
    public synchronized void storeOpenRepositories(@NotNull Set repositories) {
        openRepositories.clear();
        for (Object repository : repositories) {
            File directory = repository instanceof LocalRefresher ? ((LocalRefresher) repository).getDirectory()
                    : repository instanceof File ? (File) repository : null;
            if (directory != null) {
                openRepositories.add(directory.getAbsolutePath());
            }
        }
    }

    @Override
    public synchronized void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        writer.writeList("openRepositories", openRepositories);
        writer.write("fetch", fetchConfig);
    }

    @Override
    public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
        openRepositories.clear();
        reader.readList("openRepositories", openRepositories);
        reader.read("fetch", fetchConfig);
    }
}
