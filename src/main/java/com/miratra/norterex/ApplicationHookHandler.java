/*
 * Answers the operating system's application menu. The About dialog shows the product and Java
 * versions and the settings directory. Quitting is left to the project opener's exit. Preferences
 * are opened on the active window, and the hosting switch is read before and after so that a
 * change posts a restart notice.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.ApplicationHooks;
import norterex.Dialogs;
import norterex.Environment2;
import norterex.ProductInfo;
import norterex.Resolver;

// Handles the application menu actions of the operating system (about, preferences, quit).
public final class ApplicationHookHandler implements ApplicationHooks {

    private final Services services;

    public ApplicationHookHandler(@NotNull NorteRexLauncher launcher, @NotNull Services services) {
        this.services = services;
    }

    @Override
    public void showAbout() {
        Environment2 environment = Environment2.get();
        Dialogs.showMessage("About " + ProductInfo.getName(),
                            ProductInfo.getName() + " " + environment.getFullVersion(),
                            "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
                                + "Settings: " + services.getSettingsDirs().getSettingsDir().getAbsolutePath(),
                            true,
                            Resolver.getWindows().getActiveWindow());
    }

    @Override
    public void showPreferences() {
        AppSettings settings = services.getAppStates().getAppSettings();
        // Read before the dialog, because the window contexts keep the hosting state from when
        // their menus were built.
        boolean hosting = settings.getHostingConfig().isEnabled();
        Preferences.open(services.getAppStates(), Resolver.getWindows().getActiveWindow());
        // The notice is posted only when the value differs, e.g. off before and on after; opening
        // and closing without a change posts nothing.
        if (hosting != settings.getHostingConfig().isEnabled()) {
            norterex.AppMenuActions.postRestartNeeded(services.getNotificationCenter());
        }
    }

    @Override
    public void quit() {
        services.getProjectOpener().exit();
    }
}
