/*
 * Creates the control that shows a toolbar, either the self-drawn ToolbarComposite or a native SWT
 * ToolBar, chosen by settings read once at class load. Each holder keeps that control and whether
 * it belongs to a shell; install, build and buildFor all go through wrapContainer, which creates a
 * fresh ToolbarContainer matching the control's type on each call, so no container state carries
 * over between builds.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public class ToolbarHolder {

  private static final boolean useOwnToolbar = Settings.getBoolean("ui.toolbar.own", true);
  /**
   * Shell toolbars read their own setting first, then the general one, defaulting to the own
   * toolbar except on Mac, while useOwnToolbar itself defaults to true.
   */
  private static final boolean useOwnShellToolbar = Settings.getBoolean(
    "ui.toolbar.own.shell",
    Settings.getBoolean("ui.toolbar.own", !OsUtil.isMac()));
  private static final boolean useOwnVerticalToolbar = Settings.getBoolean("ui.toolbar.own.vertical", useOwnToolbar);

  @NotNull
  public static ToolbarHolder forComposite(@NotNull Composite parent) {
    final Composite composite;
    if (useOwnToolbar) {
      // Non-generic mode, so composite toolbars get no overflow item.
      composite = new ToolbarComposite(parent, false, true);
    }
    else {
      composite = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
    }
    return new ToolbarHolder(composite, false);
  }

  @NotNull
  public static ToolbarHolder forShell(@NotNull Shell shell) {
    final Control control;
    if (useOwnShellToolbar) {
      // Generic mode gives shell toolbars an overflow item for items that do not fit.
      control = new ToolbarComposite(shell, true, true);
    }
    else {
      // An existing native toolbar of the shell is reused; SWT.RIGHT places item text beside the
      // image.
      ToolBar sysToolBar = shell.getToolBar();
      if (sysToolBar == null) {
        int style = SWT.FLAT;
        if (Settings.getBoolean("ui.toolbar.textRightBesideImage", false)) {
          style |= SWT.RIGHT;
        }
        sysToolBar = new ToolBar(shell, style);
      }

      control = sysToolBar;
    }
    Validator.check("shell", control);
    // fromShell true makes the containers persistent, the only case in which setEnabledState can
    // select them.
    return new ToolbarHolder(control, true);
  }

  @NotNull
  public static Control createControl(@NotNull NavigationMenu menu, @NotNull ActionLookup actionLookup, @NotNull Shell shell) {
    final ToolbarHolder holder = forShell(shell);
    holder.install(menu, actionLookup);
    return holder.getControl();
  }

  @NotNull
  public static Control createWithItems(@NotNull Composite parent, @NotNull final MenuBuilder... items) {
    final Composite composite;
    if (useOwnVerticalToolbar) {
      composite = new ToolbarComposite(parent, false, false);
    }
    else {
      composite = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS | SWT.VERTICAL);
    }
    final ToolbarHolder holder = new ToolbarHolder(composite, false);
    // Items go through ToolbarContainer.addItem with alwaysVisible false, so items with neither
    // icon nor submenu are skipped.
    holder.build(toolbar -> {
      for (MenuBuilder item : items) {
        toolbar.addItem(item);
      }
    });
    return holder.getControl();
  }


  private final Control control;

  /** Whether the toolbar belongs to a shell. */
  private final boolean fromShell;

  public Control getControl() {
    return control;
  }

  private ToolbarHolder(Control control, boolean fromShell) {
    this.control = control;
    this.fromShell = fromShell;
  }

  public void install(@NotNull NavigationMenu menu, @NotNull ActionLookup actionLookup) {
    ToolbarContainer container = wrapContainer(fromShell);
    container.build(toolbar -> menu.fill(actionLookup, toolbar::addItem, toolbar::addSeparator));
  }

  public void build(@NotNull ToolbarBuilder builder) {
    // build also uses fromShell as the forceVisible flag, unlike buildFor, which takes it from the
    // caller.
    builder.build(wrapContainer(fromShell));
  }

  public void buildFor(boolean forceVisible, @NotNull ToolbarBuilder builder) {
    wrapContainer(forceVisible).build(builder);
  }

  public void setVisible(boolean visible) {
    control.setVisible(visible);
  }

  public void setMenu(@NotNull Menu menu) {
    Menu oldMenu = control.getMenu();
    control.setMenu(menu);
    // The old menu is disposed only after the new one is set, so the control never holds a
    // disposed menu.
    if (oldMenu != null) {
      oldMenu.dispose();
    }
  }

  @NotNull
  private ToolbarContainer wrapContainer(boolean forceVisible)
  {
    // Any control that is not a native ToolBar is treated as a ToolbarComposite, which holds for
    // every control the three factories create.
    if (control instanceof ToolBar) {
      return new ToolBarContainer((ToolBar) control, forceVisible, fromShell);
    }
    else {
      return new CompositeToolbarContainer((ToolbarComposite) control, forceVisible, fromShell);
    }
  }
}
