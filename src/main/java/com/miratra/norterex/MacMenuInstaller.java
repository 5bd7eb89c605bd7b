/*
 * Looks up the display's system menu and returns early when it is null. It takes the registered
 * ApplicationHooks, or a new ApplicationHookHandler when none is registered. It then attaches
 * selection listeners to the About, Preferences and Quit items by their SWT IDs, and all other
 * items are left unchanged.
 */
package com.miratra.norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

import norterex.ApplicationHooks;

// Connects the macOS application menu (About, Preferences, Quit) to the application hooks.
public final class MacMenuInstaller {

    private final NorteRexLauncher launcher;
    private final Display display;
    private final Services services;

    public MacMenuInstaller(@NotNull NorteRexLauncher launcher, @NotNull Display display, @NotNull Services services) {
        this.launcher = launcher;
        this.display = display;
        this.services = services;
    }

    public void install() {
        Menu systemMenu = display.getSystemMenu();
        if (systemMenu == null) {
            return;
        }
        ApplicationHooks hooks = ApplicationHooks.get();
        if (hooks == null) {
            hooks = new ApplicationHookHandler(launcher, services);
        }
        // Effectively final copy of hooks so the listener lambdas can capture it.
        final ApplicationHooks handler = hooks;
        for (MenuItem item : systemMenu.getItems()) {
            switch (item.getID()) {
            case SWT.ID_ABOUT:
                item.addListener(SWT.Selection, e -> handler.showAbout());
                break;
            case SWT.ID_PREFERENCES:
                item.addListener(SWT.Selection, e -> handler.showPreferences());
                break;
            case SWT.ID_QUIT:
                item.addListener(SWT.Selection, e -> {
                    // Setting doit to false vetoes SWT's default quit, so the hooks' quit decides
                    // how the application shuts down.
                    e.doit = false;
                    handler.quit();
                });
                break;
            default:
                break;
            }
        }
    }
}
