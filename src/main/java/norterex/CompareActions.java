/*
 * Defines the keys of the compare views' shared actions, adds those actions to a menu in groups
 * (clipboard, find, editing, display, trailing view items) with default labels and accelerators,
 * and registers the action objects behind some of them. Every add method goes through addItem,
 * which names the action in the shortcut registry before putting its key in the menu. The editing
 * items and registerActions both depend on writable, so a read-only view gets neither the Take
 * items nor their actions.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Menu items and actions the compare views have in common (copy, find, display options, settings).
public final class CompareActions {
    /**
     * Each key is built from a fixed action name; the menu items and the action lookup refer to an
     * action through the same static key.
     */
    public static final ActionKey copy = ActionKey.create("edit-copy");
    public static final ActionKey selectAll = ActionKey.create("edit-select-all");
    public static final ActionKey find = ActionKey.create("edit-find");
    public static final ActionKey findNext = ActionKey.create("edit-find-next");
    public static final ActionKey findPrevious = ActionKey.create("edit-find-previous");
    public static final ActionKey showLineNumbers = ActionKey.create("view-show-line-numbers");
    public static final ActionKey showWhitespace = ActionKey.create("view-show-whitespace");
    public static final ActionKey viewerOptions = ActionKey.create("view-wrap-lines");
    public static final ActionKey showSettings = ActionKey.create("view-settings");

    // registers the action's default name and adds it to the menu
    @NotNull
    public static ShortcutBuilder addItem(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry,
                                          @NotNull ActionKey key, @NotNull String label) {
        // Returns the registry's builder so a caller can chain setAccelerator onto the new item.
        ShortcutBuilder builder = shortcutRegistry.register(key, label);
        menu.addAction(key);
        return builder;
    }

    public static void addCommonItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        // SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS, so these shortcuts follow
        // each platform's convention.
        addItem(menu, shortcutRegistry, copy, "Copy").setAccelerator(SWT.MOD1, 'C');
        addItem(menu, shortcutRegistry, selectAll, "Select All").setAccelerator(SWT.MOD1, 'A');
        // The separator splits the clipboard pair from the find group.
        menu.addSeparator();
        addItem(menu, shortcutRegistry, find, "Find...").setAccelerator(SWT.MOD1, 'F');
        // A modifier of 0 means plain F3, while Shift+F3 goes backwards.
        addItem(menu, shortcutRegistry, findNext, "Find Next").setAccelerator(0, SWT.F3);
        addItem(menu, shortcutRegistry, findPrevious, "Find Previous").setAccelerator(SWT.SHIFT, SWT.F3);
    }

    public static void addEditingItems(@NotNull MenuStructure menu, boolean writable, @NotNull ShortcutRegistry shortcutRegistry) {
        // Read-only views get no Undo, Redo or Take items, matching the early return in
        // registerActions.
        if (!writable) {
            return;
        }
        addItem(menu, shortcutRegistry, EditActions.undo, "Undo").setAccelerator(SWT.MOD1, 'Z');  // the compare perspective's Undo and Redo
        addItem(menu, shortcutRegistry, EditActions.redo, "Redo").setAccelerator(SWT.MOD1 | SWT.SHIFT, 'Z');
        addItem(menu, shortcutRegistry, DiffActions.takeLeftRight, "Take Left and Right");
        addItem(menu, shortcutRegistry, DiffActions.takeRightLeft, "Take Right and Left");
    }

    public static void addDisplayItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        addItem(menu, shortcutRegistry, showLineNumbers, "Show Line Numbers");
        addItem(menu, shortcutRegistry, showWhitespace, "Show Whitespace");
    }

    public static void addTrailingViewItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        addItem(menu, shortcutRegistry, viewerOptions, "Wrap Lines");
        addItem(menu, shortcutRegistry, showSettings, "Settings...");
    }

    public static void addNavigationExtras(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        addItem(menu, shortcutRegistry, showSettings, "Settings...");
    }

    // the actions of a compare view besides copy/find/take, which DiffActions registers itself
    public static void registerActions(@NotNull ViewContext context, boolean writable, @NotNull DiffModel diffModel,
                                       @NotNull CertificateStore window, @NotNull ChainedActionLookup actionLookup,
                                       @NotNull ActionDecorator actionDecorator) {
        // Only the Take actions are registered here, so this check keeps the lookup in step with
        // addEditingItems; both must get the same writable flag.
        if (!writable) {
            return;
        }
        // The two actions differ only in the first constructor argument: true for the
        // takeLeftRight key, false for takeRightLeft.
        actionLookup.registerConfigured(DiffActions.takeLeftRight, new TakeChangesAction(context, true, true), actionDecorator);
        actionLookup.registerConfigured(DiffActions.takeRightLeft, new TakeChangesAction(context, false, true), actionDecorator);
    }

    // the toggles of the viewer's display options; provider gives them by key (see ViewerOptionsActions)
    public static void registerViewerActions(@NotNull ViewContext context, @NotNull CompareSettings.ViewerOptions viewerOptions,
                                             boolean writable, @NotNull CertificateStore window, @NotNull ThemeSource provider,
                                             @NotNull ChainedActionLookup actionLookup, @NotNull ActionDecorator actionDecorator) {
        // Each toggle gets the key of its option from viewerOptions and uses it together with
        // provider.
        actionLookup.registerConfigured(showLineNumbers, new ToggleViewOptionAction(context, provider, viewerOptions.getShowLineNumbers().getKey()), actionDecorator);
        actionLookup.registerConfigured(showWhitespace, new ToggleViewOptionAction(context, provider, viewerOptions.getShowWhitespace().getKey()), actionDecorator);
    }
}
