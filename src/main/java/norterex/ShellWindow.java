package norterex;

import org.eclipse.swt.SWT;

// Window-related menu items (full screen, minimize, zoom, close).
public final class ShellWindow {
    public static final boolean fullScreenSupported = OsUtil.isMac();
    public static final ActionKey fullScreenKey = ActionKey.of("windowFullScreen");
    public static final ActionKey minimizeKey = ActionKey.of("windowMinimize");
    public static final ActionKey maximizeKey = ActionKey.of("windowZoom");
    public static final ActionKey fileCloseKey = Actions.windowClose;
    public static final Menu2 closeShortcut = KeyCombination.of(SWT.MOD1, 'w');

    private ShellWindow() {
    }

    public static void addFullScreenItem(MenuStructure menu, ShortcutRegistry registry) {
        if (!fullScreenSupported) {
            return;
        }
        registry.register(fullScreenKey, "Enter Full Screen").setAccelerator(SWT.MOD1 | SWT.CTRL, 'f');
        menu.addAction(fullScreenKey);
    }

    public static void addWindowItems(MenuStructure menu, ShortcutRegistry registry) {
        if (!OsUtil.isMac()) {
            return;
        }
        registry.register(minimizeKey, "Minimize").setAccelerator(SWT.MOD1, 'm');
        menu.addAction(minimizeKey);
        registry.register(maximizeKey, "Zoom");
        menu.addAction(maximizeKey);
        menu.addSeparator();
    }
}
