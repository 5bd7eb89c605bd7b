/*
 * Base for building the application's main menus. The static ActionKey constants name each action.
 * The build*Menu methods assemble MenuStructure values through addItem, which puts a key into a
 * menu and registers its label in the shared ShortcutRegistry. The builder that registration
 * returns then sets accelerators and toolbar entries. Both registries are created once per
 * instance and shared by every menu it builds. addMenus separately fills the MenuTree from an
 * ActionSource.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public abstract class MainMenuBuilder {
  /**
   * Each key is made by ActionKey.of from a fixed string, which need not match the field name:
   * ignoreWhitespaceId uses "ignoreWhitespaceOnlyChanges".
   */
  public static final ActionKey aboutId =
      ActionKey.of("about");
  public static final ActionKey licenseAgreementId =
      ActionKey.of("licenseAgreement");
  public static final ActionKey openId =
      ActionKey.of("open");

  public static final ActionKey resetInlineHelpId =
      ActionKey.of("resetInlineHelp");
  public static final ActionKey registerId =
      ActionKey.of("register");

  public static final ActionKey nextChangeId =
      ActionKey.of("nextChange");
  public static final ActionKey previousChangeId =
      ActionKey.of("previousChange");
  public static final ActionKey backId =
      ActionKey.of("back");
  public static final ActionKey forwardId =
      ActionKey.of("forward");

  public static final ActionKey followRenamesId =
      ActionKey.of("followRenames");
  public static final ActionKey extendLineToBlockId =
      ActionKey.of("extendLineToBlock");
  public static final ActionKey optimizeCreationOriginsId =
      ActionKey.of("optimizeCreationOrigins");

  public static final ActionKey ignoreWhitespaceId =
      ActionKey.of("ignoreWhitespaceOnlyChanges");
  public static final ActionKey showLineNumbersId =
      ActionKey.of("showLineNumbers");

  public static final ActionKey highlightBlameChangesId =
      ActionKey.of("highlightBlameChanges");
  public static final ActionKey highlightOriginChangesId =
      ActionKey.of("highlightOriginChanges");

  public static final ActionKey windowHorizontalLayoutId =
      ActionKey.of("windowHorizontalLayout");
  public static final ActionKey windowVerticalLayoutId =
      ActionKey.of("windowVerticalLayout");

  public static final ActionKey viewToolbarId =
      ActionKey.of("viewToolbar");

  public static final ActionKey perspectiveCommitId =
      ActionKey.of("perspectiveCommit");

  public static final ActionKey perspectiveBlameSimpleId =
      ActionKey.of("perspectiveBlameSimple");
  public static final ActionKey perspectiveBlameOriginId =
      ActionKey.of("perspectiveBlameOrigin");
  public static final ActionKey perspectiveOriginsId =
      ActionKey.of("perspectiveOrigins");

  public static final ActionKey toggleLineHistoryId =
      ActionKey.of("toggleLineHistory");
  public static final ActionKey setEncodingId =
      ActionKey.of("setEncoding");

  public static final ActionKey windowNewId =
      ActionKey.of("windowNew");
  public static final ActionKey windowHideViewId =
      ActionKey.of("windowHideView");
  public static final ActionKey windowMaximizeRestoreId =
      ActionKey.of("windowMaximizeRestore");

  /**
   * actionListeners collects the label, accelerator and tool item for each registered key,
   * including those added by helper classes. menuListeners is filled by addMenus.
   */
  private final ShortcutRegistry actionListeners;
  private final MenuTree menuListeners;


  protected MainMenuBuilder() {
    this.actionListeners = new ShortcutRegistry();
    this.menuListeners = new MenuTree();
  }

  public final ShortcutRegistry getActionRegistry() {
    return actionListeners;
  }

  public final MenuTree getListenerRegistry() {
    return menuListeners;
  }

  /**
   * Every call makes a fresh ActionRegistry, lets the source fill it, and then passes the lookup,
   * that registry and the source's context to MenuTree.populate.
   */
  public final void addMenus(
      ActionLookup lookup, ActionSource source)
  {
    ActionRegistry registry = new ActionRegistry();
    source.populate(registry);

    menuListeners.populate(
        lookup, registry, source.getContext());
  }

  /**
   * The File menu has three groups contributed by CompareActions, split by separators. Their
   * entries register into the same actionListeners as this class's own items.
   */
  protected final MenuStructure buildLogMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getFileTitle());

    CompareActions.addCommonItems(menu, actionListeners);
    menu.addSeparator();
    CompareActions.addEditingItems(menu, false, actionListeners);
    menu.addSeparator();
    CompareActions.addNavigationExtras(menu, actionListeners);

    return menu;
  }

  /**
   * Mixes this class's own keys, added through addItem, with entries from DiffActionRegistry and
   * ShellWindow. Passing actionListeners to those helpers keeps every shortcut in one registry.
   */
  protected final MenuStructure buildViewMenu() {
    MenuStructure menu = new MenuStructure("View");

    addItem(menu, viewToolbarId, "Show Toolbar");
    menu.addSeparator();

    // Back and Forward also become toolbar items and are bound to Alt+Left and Alt+Right. The
    // chained calls act on the builder that addItem returned.
    addItem(menu, backId, "Go Back")
        .setToolItem(
            Icons.getBackIcon(), "Back",
            MenuLabels.label("Go back to previous blame"))
        .setAccelerator(SWT.ALT, SWT.ARROW_LEFT);
    addItem(menu, forwardId, "Go Forward")
        .setToolItem(
            Icons.getForwardIcon(), "Forward", MenuLabels.label("Go forward to next blame"))
        .setAccelerator(SWT.ALT, SWT.ARROW_RIGHT);
    menu.addSeparator();

    // Follow Renames uses Ctrl+R, Ignore Whitespace uses Ctrl+I, and Extend Lines To Blocks below
    // uses Ctrl+X.
    addItem(menu, followRenamesId, "Follow Renames")
        .setAccelerator(SWT.CTRL, 'R');
    addItem(menu, ignoreWhitespaceId, "Ignore Whitespace Changes")
        .setAccelerator(SWT.CTRL, 'I');
    menu.addSeparator();

    addItem(menu, extendLineToBlockId, "Extend Lines To Blocks")
        .setAccelerator(SWT.CTRL, 'X');
    addItem(menu, optimizeCreationOriginsId, "Optimize 'Appeared Here' Origins");
    menu.addSeparator();

    addItem(menu, highlightBlameChangesId, "Highlight Changes of Current Blame Commit");
    addItem(menu, highlightOriginChangesId, "Highlight Changes of Current Origin Commit");
    menu.addSeparator();

    DiffActionRegistry.addViewItems(menu, actionListeners);

    addItem(menu, showLineNumbersId, "Show Line Numbers");
    menu.addSeparator();

    addItem(menu, setEncodingId,
        MenuLabels.label("Encoding"));
    ShellWindow.addFullScreenItem(menu, actionListeners);
    menu.addSeparator();

    DiffActionRegistry.addExtraItems(menu, actionListeners);

    return menu;
  }

  /**
   * Previous Change is bound to Shift+F6 and Next Change to F6. Both also get toolbar buttons with
   * the diff icons.
   */
  protected final MenuStructure buildChangeMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getChangeTitle());

    addItem(menu, previousChangeId, "Previous Change")
        .setAccelerator(SWT.SHIFT, SWT.F6)
        .setToolItem(
            CompareIcons.previousDiff(), "Prev. Change",
            "Go to previous change in current view.");
    // A modifier of 0 binds F6 pressed alone.
    addItem(menu, nextChangeId, "Next Change")
        .setAccelerator(0, SWT.F6)
        .setToolItem(
            CompareIcons.nextDiff(), "Next Change",
            "Go to next change in current view.");
    menu.addSeparator();

    DiffActionRegistry.addChangeItems(menu, actionListeners);

    return menu;
  }

  /**
   * Only in extended mode does the menu start with New Window (Ctrl+N) and a separator. Otherwise
   * it begins with ShellWindow's items.
   */
  protected final MenuStructure buildWindowMenu(boolean
      extendedMode) {
    MenuStructure menu = new MenuStructure("Window");
    if (extendedMode) {
      addItem(menu, windowNewId, "New Window")
          .setAccelerator(SWT.CTRL, 'N');
      menu.addSeparator();
    }
    ShellWindow.addWindowItems(menu, actionListeners);

    // Each of the four perspectives also gets a toolbar item. Log, Blame and Blame+Origins share
    // the log icon, while Origins uses the compare icon.
    addItem(menu, perspectiveCommitId, "Log Perspective")
        .setToolItem(
            Icons.getLogIcon(), "Log", "Investigate Log.");

    addItem(menu, perspectiveBlameSimpleId, "Blame Perspective")
        .setToolItem(
            Icons.getLogIcon(), "Blame", "Find where the line originates from in simple cases when there are no alternative Origins.");

    addItem(menu, perspectiveBlameOriginId, "Blame+Origins Perspective")
        .setToolItem(
            Icons.getLogIcon(), "Blame+Origins",
            "Find where the line originates from in cases where you need to choose from one of possible Origins.");

    addItem(menu, perspectiveOriginsId, "Origins Perspective")
        .setToolItem(
            Icons.getCompareIcon(), "Origins",
            "Find out what else happened where the line originates from.");
    menu.addSeparator();

    addItem(menu, toggleLineHistoryId, "Line History");
    menu.addSeparator();

    addItem(menu, windowHorizontalLayoutId, "Horizontal Blame + Origins Layout");
    addItem(menu, windowVerticalLayoutId, "Vertical Blame + Origins Layout");
    menu.addSeparator();

    // The builders that addItem returns are handed to MaximizeViewShortcut and HideViewShortcut,
    // which configure their shortcuts.
    MaximizeViewShortcut.apply(addItem(menu, windowMaximizeRestoreId, "Maximize View"));
    HideViewShortcut.apply(addItem(menu, windowHideViewId, "Hide View"));

    // The custom "windows" entry always comes last in this menu.
    menu.addCustomItem("windows");
    return menu;
  }

  /**
   * Adds the key to the menu and then registers the label under the same key. It returns the
   * ShortcutBuilder so callers can chain accelerator and tool item settings.
   */
  protected final @NotNull ShortcutBuilder addItem(
      @NotNull MenuStructure menu,
      @NotNull ActionKey id,
      @NotNull String text) {
    menu.addAction(id);
    return actionListeners.register(id, text);
  }
}
