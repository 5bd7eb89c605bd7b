/*
 * Opens the setup wizard and saves the application state only when the wizard reports it was
 * finished. The constructor keeps the collaborators, and run() passes them to an
 * InstallationSearchPanel together with a page message taken from the licence status the wizard
 * starts with. run() reads the result after Resolver.syncExec returns, so it relies on that call
 * having run the lambda to the end.
 */
package com.miratra.norterex;

import norterex.CertificateStore;
import norterex.Environment2;
import norterex.EventSink;
import norterex.InstallationSearchPanel;
import norterex.LicenseAgent;
import norterex.LicenseManager;
import norterex.LicenseStatus;
import norterex.PageOptions;
import norterex.ProcessSettings;
import norterex.Resolver;
import norterex.SettingsDirectories;
import norterex.WizardParent;
import norterex.DialogFactory;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs the setup at start-up when the licence state requires it: the norterex setup wizard
// (InstallationSearchPanel, a norterex.SetupWizard) with the licence type, Git executable, user
// information, SSH, hosting provider and privacy pages. The settings are saved when it finishes.
public final class SetupWizard {
    private final SettingsDirectories settingsDirs;
    private final AppSettings appSettings;
    private final AppStates appStates;
    private final ProcessSettings taskQueue;
    private final Environment2 environment;
    private final LicenseAgent licenseAgent;
    private final LicenseStatus initialStatus;

    public SetupWizard(@NotNull NorteRexLauncher launcher, @NotNull LicenseManager licenseManager, boolean trial,
                       @NotNull SettingsDirectories settingsDirs, @NotNull AppSettings appSettings, @NotNull AppStates appStates,
                       @NotNull ProcessSettings taskQueue, @NotNull Environment2 environment, @NotNull LicenseAgent licenseAgent,
                       @NotNull LicenseStatus initialStatus) {
        this.settingsDirs = settingsDirs;
        this.appSettings = appSettings;
        this.appStates = appStates;
        this.taskQueue = taskQueue;
        this.environment = environment;
        this.licenseAgent = licenseAgent;
        this.initialStatus = initialStatus;
    }

    // Shows the wizard (on the UI thread) and returns whether it was finished.
    public boolean run() {
        // A one-element array carries the wizard's result out of the lambda, because a captured
        // local variable must be effectively final.
        final boolean[] finished = new boolean[1];
        Resolver.syncExec(() -> {
            final CertificateStore window = Resolver.getWindows().getActiveWindow();
            final InstallationSearchPanel wizard = new InstallationSearchPanel(
                new WizardParent(Display.getCurrent(), licenseAgent),
                settingsDirs,
                new AppEnvironment(appSettings),
                new DialogFactory(appStates),
                appStates.getRepositoryManager(),
                taskQueue,
                new PageOptions(getMessage()),
                new EventSink(),
                window);
            finished[0] = wizard.open();
        });
        // Settings are saved only for a finished wizard; a cancelled one saves nothing, and the
        // same flag is returned to the caller.
        if (finished[0]) {
            appStates.saveSettings();
        }
        return finished[0];
    }

    @Nullable
    private String getMessage() {
        // Only expired, invalid and trialExpired produce text; every other status gives null,
        // which is passed to PageOptions unchanged.
        switch (initialStatus) {
        case expired:
            return "Your license has expired. Please install a new license or choose another license type.";
        case invalid:
            return "The installed license is not valid. Please install a valid license or choose another license type.";
        case trialExpired:
            // For an expired trial in a preview build the sentence ends with " for this preview
            // version." instead of a plain period.
            return "Your evaluation period has expired" + (environment.isPreview() ? " for this preview version." : ".");
        default:
            return null;
        }
    }
}
