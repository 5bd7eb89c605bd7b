package norterex;

import java.io.File;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

// Preferences of a window's menu: opens the Preferences dialog of the application, or where there is none (no
// application hooks installed) the user's settings directory with the desktop's file manager.
public final class PreferencesAction extends MenuBuilder {
    @NotNull
    private final CertificateStore window;

    public PreferencesAction(@NotNull PluginHost plugins, @NotNull CertificateStore window) {
        this(window);
    }

    public PreferencesAction(@NotNull CertificateStore window) {
        super(PreferencesLabels.getLabel());
        this.window = window;
    }

    @Override
    protected void perform() {
        if (ApplicationHooks.get() != null) {
            ApplicationHooks.get().showPreferences();
            return;
        }
        File directory = SettingsDirectories.getUserSettingsDir();
        if (!Program.launch(directory.getAbsolutePath())) {
            Dialogs.showMessage(PreferencesLabels.getLabel(), "The settings are kept in " + directory.getAbsolutePath() + ".", null, true, window);
        }
    }
}
