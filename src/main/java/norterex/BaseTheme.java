/*
 * Routes each SWT widget to a styling hook chosen by its concrete type, and owns the colors those
 * hooks create. A caller attaches a display, calls applyTheme once per widget, and finally
 * detaches, which disposes every cached color and drops the display. Every hook here only checks
 * its argument for null. A subclass overrides the hooks it needs and uses the disabled flag to
 * switch from applying colors to restoring defaults. rgbColor must only be called between attach
 * and detach, since it creates colors on the stored display.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

public abstract class BaseTheme {
  protected static final NamedLogger log = LoggerFactory.getLogger("theme");

  /**
   * Maps a packed RGB integer to the Color built from it, so each distinct value is allocated once
   * per attachment; the map owns these colors and detach is the only place that disposes them.
   */
  private final Map colorCache = new HashMap();

  protected Display display;

  /**
   * Subclass hooks read this: when true they reset widget colors instead of setting them. attach
   * and detach both clear it, so it stays true only between disable and the next of those calls.
   */
  protected boolean disabled;

  protected BaseTheme() {
  }

  public void attach(@NotNull final Display display) {
    if (display == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    this.display = display;
    disabled = false;
  }

  public void disable() {
    disabled = true;
  }

  /**
   * The cached colors are disposed here, so any widget still showing one of them should be reset
   * or restyled first; a disposed Color is no longer usable.
   */
  public void detach() {
    disabled = false;
    for (final Map.Entry<Object,Color> color : (Set<Map.Entry<Object,Color>>)colorCache.entrySet()) {
      color.getValue().dispose();
    }
    // Clearing the map keeps a later attach from handing out colors that were already disposed.
    colorCache.clear();
    display = null;
  }

  /**
   * Styles this one widget only and does not walk its children, so a widget tree needs one call
   * per widget. Items and widgets that are not Controls get nothing. At most one type hook runs
   * per control, and a Themeable control then also gets applyThemeable.
   */
  public void applyTheme(@NotNull final Widget widget) {
    if (widget == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    if (widget instanceof Item) {
      return;
    }

    if (!(widget instanceof Control)) {
      return;
    }
    final Control control = (Control)widget;

    // Composite subtypes are tested first and in this order, so a control matching several checks
    // gets only the first matching hook; a composite that matches none falls back to
    // applyComposite.
    if (control instanceof Composite) {
      final Composite composite = (Composite)control;

      if (control instanceof PanelComposite) {
        applyPanel((PanelComposite)control);
      } else if (control instanceof TabFolder) {
        applyTabFolder((TabFolder)control);
      } else if (control instanceof Table) {
        applyTable((Table)control);
      } else if (control instanceof Tree) {
        applyTree((Tree)control);
      } else if (control instanceof Combo) {
        applyCombo((Combo)control);
      } else if (control instanceof ToolBar) {
        applyToolBar((ToolBar)control);
      } else if (control instanceof ToolbarComposite) {
        applyHoverToolBar((ToolbarComposite)control);
      } else if (control instanceof StyledText) {
        applyStyledText((StyledText)control);
      } else if (control instanceof Shell) {
        applyShell((Shell)control);
      } else {
        applyComposite(composite);
      }
    } else if (control instanceof Button) {
      applyButton(control);
    } else if (control instanceof Label) {
      applyLabel(control);
    } else if (control instanceof Text) {
      applyText(control);
    } else if (control instanceof Sash) {
      applySash(control);
    } else if (control instanceof Link) {
      applyLink(control);
    } else if (control instanceof Scale) {
      applyScale(control);
    }

    // Runs after the type hook, so a Themeable control can replace colors the hook just set.
    if (control instanceof Themeable) {
      applyThemeable((Themeable)control);
    }
  }

  /**
   * The panel and tab folder defaults delegate to applyComposite, so a subclass that overrides
   * only that method also styles them.
   */
  protected void applyPanel(@NotNull final PanelComposite panel) {
    if (panel == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    applyComposite(panel);
  }

  protected void applyTabFolder(@NotNull final TabFolder tabFolder) {
    if (tabFolder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    applyComposite(tabFolder);
  }

  protected void applyTable(@NotNull final Table table) {
    if (table == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyTree(@NotNull final Tree tree) {
    if (tree == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyCombo(@NotNull final Combo combo) {
    if (combo == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyToolBar(@NotNull final ToolBar bar) {
    if (bar == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyHoverToolBar(@NotNull final ToolbarComposite hoverToolBar) {
    if (hoverToolBar == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyStyledText(@NotNull final StyledText text) {
    if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyShell(@NotNull final Shell shell) {
    if (shell == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyComposite(@NotNull final Composite composite) {
    if (composite == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyLabel(@NotNull final Control label) {
    if (label == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyText(@NotNull final Control text) {
    if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyButton(@NotNull final Control button) {
    if (button == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applySash(@NotNull final Control sash) {
    if (sash == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyLink(@NotNull final Control link) {
    if (link == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyScale(@NotNull final Control scale) {
    if (scale == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  protected void applyThemeable(@NotNull final Themeable widget) {
    if (widget == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    /* do nothing */
  }

  /**
   * Returns the cached Color for a packed 0xRRGGBB value, creating it on the attached display on
   * first use. Example: 0x336699 gives red 0x33 (51), green 0x66 (102), blue 0x99 (153). Callers
   * must not dispose the result, since it is shared and freed by detach.
   */
  protected Color rgbColor(final int rgb) {
    final Integer key = new Integer(rgb);
    Color color = (Color)colorCache.get(key);
    if (color == null) {
      // Only the low 24 bits feed the color, but the whole int is the key, so two values that
      // differ only in the top byte get separate Color objects with the same components.
      color = new Color(display, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
      colorCache.put(key, color);
    }
    return color;
  }

  /**
   * System colors belong to the display and are not cached here, so detach never disposes them.
   */
  protected Color systemColor(final int key) {
    return display.getSystemColor(key);
  }
}
