/*
 * Supplies a blame window with its services. Hosting accounts, the row collector and process
 * settings come from the main window's LogContext, and the options wrap that context's settings
 * store. The notifier, log channels, commit store and resources are new for each context. The
 * layout is static, so every blame window shares one instance and a later window starts from the
 * state an earlier one left. Diff settings use an empty default implementation, and the command
 * settings report to the window store passed in.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What a blame window gets from the main window's log context: its accounts, options, task queue and caches.
public final class BlameWindowContext implements BlameContext {
    /**
     * The only text with its own value; getStyleSource returns any other key unchanged, so
     * "originFiles" gives "Origin Files" and "x" gives "x".
     */
    private static final Map<String, String> TEXTS = Map.of("originFiles", "Origin Files");

    @NotNull
    private final LogContext logContext;
    private final ThemeSource options;
    private final BlameSettings settings;
    private static final BlameWindowLayout layout = new BlameWindowLayout();  // the layout the last blame window was left in, for the next
    private final LogChannels logChannels = new LogChannels();
    private final ListenerList notifier = new ListenerList();
    private final CommitStore commits = new CommitStore();
    private final BlameResources resources = new BlameResources();
    private final BlameColorSource colors;
    // the blame commands read with the default diff settings and report to the window
    private final CommandSettings commandSettings;

    public BlameWindowContext(@NotNull LogContext logContext, @NotNull CertificateStore window) {
        this.logContext = logContext;
        this.options = new SettingsStoreOptions(logContext.getSettingsStore());
        this.settings = new BlameSettings(options);
        DiffSettings diffSettings = new DiffSettings() {
        };
        this.commandSettings = new CommandSettings() {
            @NotNull
            @Override
            public DiffSettings getSettings() {
                return diffSettings;
            }

            @NotNull
            @Override
            public CertificateStore getContext() {
                return window;
            }
        };
        // initialize() runs before the added, removed and modified colors are read from it.
        ColumnSource changeColors = new ColumnSource();
        changeColors.initialize();
        this.colors = new BlameColorSource(new DiffColors(changeColors.getAddedColor(), changeColors.getRemovedColor(),
                changeColors.getModifiedColor()), new StyleKey(ThemeColors.FOREGROUND));
    }

    @NotNull
    @Override
    public HostingServices getSession() {
        return logContext.getHostingAccounts();
    }

    @NotNull
    @Override
    public BlameSettings getSettings() {
        return settings;
    }

    @NotNull
    @Override
    public BlameWindowLayout getViewLayout() {
        return layout;
    }

    @NotNull
    @Override
    public RowCollector getRowCollector() {
        return logContext.getNavigator();
    }

    @NotNull
    @Override
    public LogChannels getLogChannels() {
        return logChannels;
    }

    @NotNull
    @Override
    public CommandSettings getCommandSettings() {
        return commandSettings;
    }

    @NotNull
    @Override
    public ProcessSettings getProcessSettings() {
        return logContext.getChangesPane();
    }

    @NotNull
    @Override
    public MessageSource getStyleSource() {
        // The lookup is a new lambda on each call, backed by the immutable TEXTS map.
        return key -> TEXTS.getOrDefault(key, key);
    }

    @NotNull
    @Override
    public ThemeSource getThemeSource() {
        return options;
    }

    @NotNull
    @Override
    public ListenerList getNotifier() {
        return notifier;
    }

    @Nullable
    @Override
    public BaseTheme getTheme() {
        // The window has no theme of its own, so callers always get null here.
        return null;
    }

    @NotNull
    @Override
    public CommitStore getCommitStore() {
        return commits;
    }

    @NotNull
    @Override
    public BlameResources getResources() {
        return resources;
    }

    @NotNull
    @Override
    public BlameColorSource getColorSource() {
        return colors;
    }
}
