/*
 * Holds the diff view's action keys and wires them up in two ways. The createToolbar and add*Items
 * methods place keys into MenuStructures with labels, icons and accelerators through a
 * ShortcutRegistry. The register* methods bind each key to the action object behind it.
 * registerAllActions is the full binding pass; it delegates to registerMergeActions, which calls
 * registerEditorActions, and to registerCompareActions.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class DiffActions {
  public static final ActionKey takeLeft = ActionKey.create("edit-take-left");
  public static final ActionKey takeLeftRight = ActionKey.create("edit-take-left-right");
  public static final ActionKey takeRight = ActionKey.create("edit-take-right");
  public static final ActionKey takeRightLeft = ActionKey.create("edit-take-right-left");

  public static final ActionKey ignoreWhitespacesNone = ActionKey.create("view-ignore-whitespaces-none");
  public static final ActionKey ignoreWhitespacesLeadingTrailing = ActionKey.create("view-ignore-whitespaces-leading-trailing");
  public static final ActionKey ignoreWhitespacesAll = ActionKey.create("view-ignore-whitespaces-all");
  public static final ActionKey ignoreCaseChanges = ActionKey.create("edit-ignore-case-changes");
  public static final ActionKey layoutLeftBesideRight = ActionKey.create("view-layout-left-beside-right");
  public static final ActionKey layoutLeftOverRight = ActionKey.create("view-layout-left-over-right");
  public static final ActionKey showCurrentLine = ActionKey.create("view-show-current-line-control");
  public static final ActionKey synchronizeScrolling = ActionKey.create("view-synchronize-scrolling");

  public static final ActionKey gotoPreviousDiff = ActionKey.create("goto-previous-diff");
  public static final ActionKey gotoNextDiff = ActionKey.create("goto-next-diff");

  /**
   * Toolbar order is common items, editing items given writable, then take-left and take-right,
   * with a separator between each group.
   */
  public static MenuStructure createToolbar(
      String commandPrefix,
      boolean writable,
      ShortcutRegistry shortcutRegistry)
  {
    MenuStructure toolbar = new MenuStructure(commandPrefix);

    CompareActions.addCommonItems(toolbar, shortcutRegistry);
    toolbar.addSeparator();
    CompareActions.addEditingItems(toolbar, writable, shortcutRegistry);
    toolbar.addSeparator();
    addEditItems(toolbar, shortcutRegistry);

    return toolbar;
  }

  /**
   * Each take item gets its arrow key twice, once with the COMMAND|CTRL mask and once with ALT,
   * plus a toolbar icon, short label and tooltip.
   */
  public static void addEditItems(MenuStructure menu, ShortcutRegistry shortcutRegistry) {
    // accelerators are SWT key codes and modifier masks
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.takeLeft, CompareTexts.takeLeftLabel())
        .setAccelerators(SWT.ARROW_RIGHT, SWT.COMMAND | SWT.CTRL, SWT.ARROW_RIGHT, SWT.ALT)
        .setToolItem(CompareIcons.takeLeft(), CompareTexts.takeLeftToolbarLabel(), CompareTexts.takeLeftTooltip());

    // Mirror of take-left on the left arrow.
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.takeRight, CompareTexts.takeRightLabel())
        .setAccelerators(SWT.ARROW_LEFT, SWT.COMMAND | SWT.CTRL, SWT.ARROW_LEFT, SWT.ALT)
        .setToolItem(CompareIcons.takeRight(), CompareTexts.takeRightToolbarLabel(), CompareTexts.takeRightTooltip());
  }

  /**
   * Menu order: layout and current-line toggles, the whitespace group, then full screen, display
   * items and synchronized scrolling, then trailing items, with separators between groups.
   */
  public static void addViewItems(MenuStructure menu, ShortcutRegistry shortcutRegistry) {
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.layoutLeftBesideRight, CompareTexts.layoutLeftBesideRightLabel())
        .setAccelerator(SWT.CTRL | SWT.SHIFT, 49);
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.layoutLeftOverRight, CompareTexts.layoutLeftOverRightLabel())
        .setAccelerator(SWT.CTRL | SWT.SHIFT, 50);
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.showCurrentLine, CompareTexts.showCurrentLineLabel())
        .setAccelerator(SWT.CTRL | SWT.SHIFT, 48);

    menu.addSeparator();
    addIgnoreWhitespaceItems(menu, shortcutRegistry);
    menu.addSeparator();

    ShellWindow.addFullScreenItem(menu, shortcutRegistry);
    CompareActions.addDisplayItems(menu, shortcutRegistry);
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.synchronizeScrolling, CompareTexts.synchronizeScrollingLabel());

    menu.addSeparator();

    CompareActions.addTrailingViewItems(menu, shortcutRegistry);
  }

  /**
   * The three whitespace modes come first and ignore-case sits after its own separator.
   */
  public static void addIgnoreWhitespaceItems(MenuStructure menu, ShortcutRegistry shortcutRegistry) {
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.ignoreWhitespacesNone, WhitespaceTexts.ignoreNoneLabel());
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.ignoreWhitespacesLeadingTrailing, WhitespaceTexts.ignoreLeadingTrailingLabel());
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.ignoreWhitespacesAll, WhitespaceTexts.ignoreAllLabel());
    menu.addSeparator();
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.ignoreCaseChanges, WhitespaceTexts.ignoreCaseLabel());
  }

  /**
   * Binds one IgnoreWhitespaceAction per WhitespaceMode, all sharing the same pane and settings.
   */
  public static void registerEditorActions(
      @NotNull EditorPane editorPane,
      @NotNull CompareSettings settings,
      @NotNull ChainedActionLookup actionLookup,
      @NotNull ActionDecorator actionDecorator)
  {
    actionLookup.registerConfigured(DiffActions.ignoreWhitespacesNone, new IgnoreWhitespaceAction(editorPane, WhitespaceMode.NONE, settings), actionDecorator);
    actionLookup.registerConfigured(DiffActions.ignoreWhitespacesLeadingTrailing, new IgnoreWhitespaceAction(editorPane, WhitespaceMode.LEADING_TRAILING, settings), actionDecorator);
    actionLookup.registerConfigured(DiffActions.ignoreWhitespacesAll, new IgnoreWhitespaceAction(editorPane, WhitespaceMode.ALL, settings), actionDecorator);
  }

  /**
   * Editor bindings plus ignore-case, which reads its option from the settings.
   */
  public static void registerMergeActions(
      @NotNull EditorPane editorPane,
      @NotNull CompareSettings settings,
      @NotNull ChainedActionLookup actionLookup,
      @NotNull ActionDecorator actionDecorator)
  {
    registerEditorActions(editorPane, settings, actionLookup, actionDecorator);
    actionLookup.registerConfigured(DiffActions.ignoreCaseChanges, new IgnoreCaseAction(editorPane, settings.getIgnoreCaseOption()), actionDecorator);
  }

  /**
   * Navigation toolbar: previous and next diff, a separator, then the extra navigation items.
   */
  public static MenuStructure createNavigationToolbar(
      String commandPrefix,
      ShortcutRegistry shortcutRegistry)
  {
    MenuStructure toolbar = new MenuStructure(commandPrefix);

    addNavigationItems(shortcutRegistry, toolbar);
    toolbar.addSeparator();
    CompareActions.addNavigationExtras(toolbar, shortcutRegistry);

    return toolbar;
  }

  public static void addNavigationItems(ShortcutRegistry shortcutRegistry, MenuStructure menu) {
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.gotoPreviousDiff, CompareTexts.previousDiffLabel())
        .setAccelerator(SWT.SHIFT, SWT.F6)
        .setToolItem(CompareIcons.previousDiff(), CompareTexts.previousDiffToolbarLabel(), CompareTexts.previousDiffTooltip());
    // A mask of 0 makes plain F6 go to the next diff, while SHIFT+F6 above goes to the previous
    // one.
    CompareActions.addItem(menu, shortcutRegistry, DiffActions.gotoNextDiff, CompareTexts.nextDiffLabel())
        .setAccelerator(0, SWT.F6)
        .setToolItem(CompareIcons.nextDiff(), CompareTexts.nextDiffToolbarLabel(), CompareTexts.nextDiffTooltip());
  }

  public static void addNavigationActions(NavigationMenu menu) {
    menu.addAction(DiffActions.gotoPreviousDiff);
    menu.addAction(DiffActions.gotoNextDiff);
  }

  /**
   * Binds every key of the diff view into actionSink. settingsProvider must supply a
   * CompareSettings, since the settings are cast to it in several places and any other type throws
   * ClassCastException. The two take actions differ only by their boolean, true for left.
   */
  public static void registerAllActions(
      @NotNull ViewContext context,
      @NotNull SettingsProvider settingsProvider,
      @NotNull DiffModel diffModel,
      @NotNull CertificateStore certificateStore,
      @NotNull ActionSink actionSink,
      @NotNull ThemeSource themeSource)
  {
    actionSink.register(CompareActions.copy, new CopyAction(context));
    actionSink.register(CompareActions.selectAll, new SelectAllAction(context));
    actionSink.register(CompareActions.find, new FindAction(context));
    actionSink.register(CompareActions.findNext, new FindNextAction(context));
    actionSink.register(CompareActions.findPrevious, new FindPreviousAction(context));
    actionSink.register(DiffActions.takeLeft, new TakeChangesAction(context, true));
    actionSink.register(takeRight, new TakeChangesAction(context, false));
    DiffActions.registerMergeActions(context, (CompareSettings) settingsProvider.getSettings(), actionSink.getLookup(), actionSink.getDecorator());
    actionSink.register(DiffActions.layoutLeftBesideRight, LayoutActions.createBesideAction(context));
    actionSink.register(DiffActions.layoutLeftOverRight, LayoutActions.createOverAction(context));
    actionSink.register(DiffActions.showCurrentLine, new ToggleViewOptionAction(context, themeSource, "compare.showCurrentLine"));
    actionSink.register(DiffActions.synchronizeScrolling, new SynchronizeScrollingAction(context, ((CompareSettings) settingsProvider.getSettings()).getSynchronizeScrollingOption()));
    registerCompareActions(context, settingsProvider, certificateStore, actionSink.getLookup(), actionSink.getDecorator());
    CompareActions.registerActions(context, true, diffModel, certificateStore, actionSink.getLookup(), actionSink.getDecorator());
    actionSink.register(CompareActions.showSettings, new ShowSettingsAction(context, certificateStore));
    actionSink.register(DiffActions.gotoPreviousDiff, GotoDiffActions.createPrevious(context));
    actionSink.register(DiffActions.gotoNextDiff, GotoDiffActions.createNext(context));
  }

  /**
   * Registers the viewer actions with the viewer options from the settings, then a toggle for the
   * viewerOptions key, both through actionLookup with the decorator.
   */
  public static void registerCompareActions(
      @NotNull ViewContext context,
      @NotNull SettingsProvider settingsProvider,
      @NotNull CertificateStore certificateStore,
      ChainedActionLookup actionLookup,
      ActionDecorator actionDecorator)
  {
    CompareActions.registerViewerActions(context, ((CompareSettings) settingsProvider.getSettings()).getViewerOptions(), true, certificateStore, ViewerOptionsActions.createProvider(context, settingsProvider, certificateStore), actionLookup, actionDecorator);
    actionLookup.registerConfigured(CompareActions.viewerOptions, ViewerOptionsActions.createToggle(settingsProvider), actionDecorator);
  }
}
