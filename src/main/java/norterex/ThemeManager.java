/*
 * Holds the active theme for one display. The constructor hooks Skin and Dispose events. setTheme
 * disables and detaches the old theme, attaches the new one, then has every shell reskin, which
 * produces the Skin events that apply it. The theme field is package-visible so the listener can
 * read it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeManager {
  private final Display display;

  BaseTheme theme;

  public ThemeManager(@NotNull final Display display) {
    if (display == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    this.display = display;

    final Listener eventListener = new ThemeEventListener(this);
    display.addListener(SWT.Skin, eventListener);
    display.addListener(SWT.Dispose, eventListener);
  }

  public void setTheme(@Nullable final BaseTheme theme) {
    if (theme == this.theme) {
      return;
    }

    if (this.theme != null) {
      this.theme.disable();
      this.theme.detach();
    }

    this.theme = theme;

    if (theme != null) {
      theme.attach(this.display);
    }

    reskinAll();
  }

  /**
   * Reskins all shells of the display.
   */
  private void reskinAll() {
    final Shell[] shells = display.getShells();
    for (final Shell shell : shells) {
      shell.reskin(SWT.ALL);
    }
  }
}
