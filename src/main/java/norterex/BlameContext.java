package norterex;

import org.jetbrains.annotations.NotNull;

// What a blame window gets from the application that opens it.
public interface BlameContext {
    @NotNull
    HostingServices getSession();

    @NotNull
    BlameSettings getSettings();

    @NotNull
    BlameWindowLayout getViewLayout();

    @NotNull
    RowCollector getRowCollector();

    // the window's notification channels
    @NotNull
    LogChannels getLogChannels();

    @NotNull
    CommandSettings getCommandSettings();

    @NotNull
    ProcessSettings getProcessSettings();

    // the texts of the window's views
    @NotNull
    MessageSource getStyleSource();

    // the on/off options of the views (e.g. which inline help is visible)
    @NotNull
    ThemeSource getThemeSource();

    // told when the theme changes
    @NotNull
    ListenerList getNotifier();

    // the application's theme, null when none is set
    @org.jetbrains.annotations.Nullable
    BaseTheme getTheme();

    // the commits the window's views show
    @NotNull
    CommitStore getCommitStore();

    @NotNull
    BlameResources getResources();

    @NotNull
    BlameColorSource getColorSource();
}
