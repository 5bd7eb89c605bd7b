package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The operations running on the repositories of a log window, with the paths each one works on; other
// repository-wide operations (e.g. Save Stash) leave those paths alone. The commit view of the log shows them (Panel).
public class OperationSet implements Exclusions, Panel {
    private final Map<File, List<String>> paths = new HashMap<>();

    // an operation on paths of repo started
    public synchronized void add(@NotNull ProjectEntry2 repo, @NotNull Collection<String> operationPaths) {
        paths.computeIfAbsent(repo.getDirectory(), dir -> new ArrayList<>()).addAll(operationPaths);
    }

    // the operation on paths of repo finished
    public synchronized void remove(@NotNull ProjectEntry2 repo, @NotNull Collection<String> operationPaths) {
        List<String> running = paths.get(repo.getDirectory());
        if (running == null) {
            return;
        }
        for (String path : operationPaths) {
            running.remove(path);
        }
        if (running.isEmpty()) {
            paths.remove(repo.getDirectory());
        }
    }

    @Override
    @NotNull
    public synchronized Collection<String> getExcludedPaths(@NotNull ProjectEntry2 repo) {
        return new ArrayList<>(paths.getOrDefault(repo.getDirectory(), new ArrayList<>()));
    }
}
