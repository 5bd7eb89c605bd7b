package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Base of the setup wizard shown at first start; a SEARCH wizard starts looking for the Git
// installation (restart()) as soon as it is shown.
public abstract class SetupPageBase extends SetupWizard {
    private final PageType type;
    private final CertificateStore window;

    protected SetupPageBase(@NotNull PageType type, @NotNull WizardParent parent, @NotNull LicenseSettings settings,
                            @NotNull PageOptions options, @NotNull EventSink events, @NotNull CertificateStore window) {
        super(parent, settings, window);
        this.type = type;
        this.window = window;
        if (options.getMessage() != null) {
            getPanel().getController().setHelpText(options.getMessage());
        }
    }

    @Override
    protected abstract void restart();

    @Override
    void opened() {
        if (type == PageType.SEARCH) {
            restart();
        }
    }

    @NotNull
    public LicenseSettings getLocation() {
        return getState();
    }

    // The window the setup runs for, used as parent of its dialogs.
    @NotNull
    public CertificateStore getSettings() {
        return window;
    }

    public void setSettingsFile(File file) {
        setFile(file);
    }
}
