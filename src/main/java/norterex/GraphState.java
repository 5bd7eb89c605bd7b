package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The state of a log graph loader: whether and how far it has loaded, the selected root/branch and
// the repository and settings it loads with. LogState is the state of the log's loader.
public abstract class GraphState extends LoaderState implements SessionProvider {
    // the repository root and log options the graph was loaded with
    public static final class Settings {
        private final ConnectionSettings connection;
        private final boolean includeTrackedBranches;

        public Settings(@Nullable ConnectionSettings connection, boolean includeTrackedBranches) {
            this.connection = connection;
            this.includeTrackedBranches = includeTrackedBranches;
        }

        @NotNull
        public ConnectionSettings getConnection() {
            return connection;
        }

        public boolean isIncludeTrackedBranches() {
            return includeTrackedBranches;
        }

        // whether the log's branches (roots) can be chosen: revealing a branch adds it to them
        public boolean isEnabled() {
            return includeTrackedBranches;
        }
    }

    // the refs the graph was last loaded from; null before the first load
    @Nullable
    public abstract RootSelection getSelection();

    // the repository and log options the graph is loaded with
    @NotNull
    public abstract Settings getSettings();

    // the session of the loaded repository; null before the first load
    @Nullable
    @Override
    public Session getSession() {
        return hasSelection() ? () -> getSettings().getConnection() : null;
    }

    public boolean hasSelection() {
        return getSelection() != null;
    }

    // the log options the graph was loaded with
    @NotNull
    public Settings getOptions() {
        return getSettings();
    }
}
