package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// A window with its window-related menu items (full screen, minimize, zoom, close); the keys and menu entries
// are shared, the actions work on the window's shell.
public interface ShellWindow {
    boolean fullScreenSupported = OsUtil.isMac();
    ActionKey fullScreenKey = ActionKey.of("windowFullScreen");
    ActionKey minimizeKey = ActionKey.of("windowMinimize");
    ActionKey maximizeKey = ActionKey.of("windowZoom");
    ActionKey fileCloseKey = Actions.windowClose;
    ShortcutKey closeShortcut = KeyCombination.of(SWT.MOD1, 'W');

    static void addFullScreenItem(MenuStructure menu, ShortcutRegistry registry) {
        if (!fullScreenSupported) {
            return;
        }
        registry.register(fullScreenKey, "Enter Full Screen").setAccelerator(SWT.MOD1 | SWT.CTRL, 'F');
        menu.addAction(fullScreenKey);
    }

    // the actions are defined everywhere; the menu shows them on the Mac only
    static void addWindowItems(MenuStructure menu, ShortcutRegistry registry) {
        registry.register(minimizeKey, "Minimize").setAccelerator(SWT.MOD1, 'M');
        registry.register(maximizeKey, "Zoom");
        if (!OsUtil.isMac()) {
            return;
        }
        menu.addAction(minimizeKey);
        menu.addAction(maximizeKey);
        menu.addSeparator();
    }

    // the shell of the window
    @NotNull
    Shell getShell();

    // closes the window
    @NotNull
    default MenuBuilder getCloseAction() {
        return new ShellAction("Close", this) {
            @Override
            protected void perform() {
                getShell().close();
            }
        };
    }

    // switches full screen mode on and off
    @NotNull
    default MenuBuilder getFullScreenAction() {
        return new ShellAction("Enter Full Screen", this) {
            @Override
            protected void perform() {
                Shell shell = getShell();
                shell.setFullScreen(!shell.getFullScreen());
            }
        };
    }

    // maximizes the window or restores its size
    @NotNull
    default MenuBuilder getMaximizeAction() {
        return new ShellAction("Zoom", this) {
            @Override
            protected void perform() {
                Shell shell = getShell();
                shell.setMaximized(!shell.getMaximized());
            }
        };
    }

    @NotNull
    default MenuBuilder getMinimizeAction() {
        return new ShellAction("Minimize", this) {
            @Override
            protected void perform() {
                getShell().setMinimized(true);
            }
        };
    }

    // an action on the window's shell, enabled while the shell is open
    abstract class ShellAction extends MenuBuilder {
        private final ShellWindow window;

        ShellAction(@NotNull String name, @NotNull ShellWindow window) {
            super(name);
            this.window = window;
        }

        @Override
        protected boolean canRun() {
            return !window.getShell().isDisposed();
        }
    }
}
