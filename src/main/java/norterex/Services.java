package norterex;

import org.jetbrains.annotations.NotNull;

// The services the actions of a window share: the background threads, the UI-thread access and the editor launcher;
// getCurrent() is the one created last.
public final class Services {
    private static volatile Services current;
    private final ProcessSettings settings;
    private final ExternalTools editorLauncher;

    public Services(@NotNull ProcessSettings settings, @NotNull ExternalTools editorLauncher) {
        this.settings = settings;
        this.editorLauncher = editorLauncher;
        current = this;
    }

    public static Services getCurrent() {
        return current;
    }

    @NotNull
    public ProcessSettings getSettings() {
        return settings;
    }

    @NotNull
    public ExternalTools getEditorLauncher() {
        return editorLauncher;
    }

    @NotNull
    public Resolver getScheduler() {
        return Resolver.getInstance();
    }
}
