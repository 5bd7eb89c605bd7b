/*
 * Adds an item to the display's system tray if the platform has one. A click shows the main
 * window, and a menu-detect event refills and shows a popup menu, so it lists the tray layout
 * entries current at that moment. The entries show the main window, open a window for a stored
 * path, or run the shutdown handler. The tray item is disposed when the display is disposed.
 */
package com.miratra.norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.CertificateStore;
import norterex.ImageProvider;
import norterex.TrayLayoutStore;

// The system tray (menu bar) icon: opens the main window and the repositories listed in the tray layout.
public final class NorteRexTray {

    private final Services services;
    /**
     * May be null; the popup menu then gets a new, never opened shell as parent.
     */
    private final CertificateStore window;
    private final TrayLayoutStore layoutStore;

    public NorteRexTray(@NotNull NorteRexLauncher launcher, @NotNull Services services, @Nullable CertificateStore window, @NotNull TrayLayoutStore layoutStore) {
        this.services = services;
        this.window = window;
        this.layoutStore = layoutStore;
    }

    public void install(@NotNull String title, @NotNull ImageProvider images, @NotNull Display display) {
        Tray tray = display.getSystemTray();
        if (tray == null) {
            return;
        }
        TrayItem item = new TrayItem(tray, SWT.NONE);
        item.setToolTipText(title);
        // A missing tray.png leaves the item without an image rather than failing.
        Image image = images.getImage("tray.png", false);
        if (image != null) {
            item.setImage(image);
        }
        // A popup Menu needs a parent shell; the window's shell is used when there is one.
        Menu menu = new Menu(window != null && window.getShell() != null ? window.getShell() : new org.eclipse.swt.widgets.Shell(display), SWT.POP_UP);
        item.addListener(SWT.Selection, e -> services.getProjectWindows().showMainWindow());
        item.addListener(SWT.MenuDetect, e -> {
            fillMenu(menu, title);
            menu.setVisible(true);
        });
        display.addListener(SWT.Dispose, e -> item.dispose());
    }

    private void fillMenu(Menu menu, String title) {
        // The same Menu is refilled on each menu-detect, so the previous entries are disposed
        // first.
        for (MenuItem old : menu.getItems()) {
            old.dispose();
        }
        MenuItem show = new MenuItem(menu, SWT.PUSH);
        show.setText("Show " + title);
        show.addListener(SWT.Selection, e -> services.getProjectWindows().showMainWindow());
        // This separator appears only when repository entries follow; the separator before Quit is
        // always added.
        if (!layoutStore.getItems().isEmpty()) {
            new MenuItem(menu, SWT.SEPARATOR);
        }
        for (String path : layoutStore.getItems()) {
            MenuItem open = new MenuItem(menu, SWT.PUSH);
            // Shows only the last path element, e.g. /home/u/projects/app appears as app, while
            // the full path is what gets opened.
            open.setText(new File(path).getName());
            open.addListener(SWT.Selection, e -> services.getProjectWindows().openMainWindow(path));
        }
        new MenuItem(menu, SWT.SEPARATOR);
        MenuItem quit = new MenuItem(menu, SWT.PUSH);
        quit.setText("Quit " + title);
        quit.addListener(SWT.Selection, e -> services.getShutdownHandler().run());
    }
}
