/*
 * Checkable item for toolbar visibility, which is stored in ShellOptions. performAction flips the
 * option, updates the check mark, shows or hides the toolbar holder, and then asks the shell to
 * lay out again. The check mark is updated only here and at construction, since no listener
 * watches the option.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ShellLayoutToggle extends MenuBuilder {
  @NotNull
  private final ShellView view;
  @NotNull
  private final ShellOptions options;

  public ShellLayoutToggle(
      @NotNull ShellView view,
      @NotNull ShellOptions options)
  {
    this.view = view;
    this.options = options;

    setCheckable(true);

    updateCheck(options);
  }

  @Override
  protected void performAction() {
    // Despite its name, changed holds the new visibility value, and that value is used for both
    // the option and the holder.
    boolean changed = !options.isToolbarVisible();
    options.setToolbarVisible(changed);
    updateCheck(options);

    ToolbarHolder holder = view.getToolbarHolder();
    holder.setVisible(changed);
    Control control = holder.getControl();
    Composite shell = control.getShell();
    // Without a new layout pass on the shell, the space of the hidden or shown toolbar would not
    // be given back or taken.
    shell.requestLayout();
  }

  private void updateCheck(@NotNull ShellOptions options) {
    setChecked(options.isToolbarVisible());
  }
}
