package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The state of a log graph loader: whether and how far it has loaded, the selected root/branch and
// the repository and settings it loads with.
public final class GraphState extends LoaderState implements SessionProvider {
    // the repository root and log options the graph was loaded with
    public static final class Settings {
        private final ConnectionSettings connection;
        private final LogChooserSettings options;

        public Settings(@NotNull ConnectionSettings connection, @NotNull LogChooserSettings options) {
            this.connection = connection;
            this.options = options;
        }

        @NotNull
        public ConnectionSettings getConnection() {
            return connection;
        }

        public boolean isIncludeTrackedBranches() {
            return options.isIncludeTrackedBranches();
        }
    }

    @Nullable
    private RootSelection selection;
    private final Settings settings;
    private boolean loaded;
    private int limit;

    public GraphState(@Nullable RootSelection selection, @NotNull ConnectionSettings connection, @NotNull LogChooserSettings options, int limit) {
        this.selection = selection;
        this.settings = new Settings(connection, options);
        this.limit = limit;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSelection(@Nullable RootSelection selection) {
        this.selection = selection;
    }

    @NotNull
    @Override
    public Session getSession() {
        return () -> settings.getConnection();
    }

    public boolean hasSelection() {
        return selection != null;
    }

    @Nullable
    public RootSelection getSelection() {
        return selection;
    }

    @NotNull
    public Settings getSettings() {
        return settings;
    }
}
