/*
 * Draws a whole toolbar itself on one double-buffered composite instead of native tool items. The
 * ToolbarItem objects in items are measured and placed by ToolbarLayout, and one ToolbarListener
 * is registered for paint and mouse events, while the package-visible hovered, pressed and
 * mouseDownPoint fields hold the interaction state that paint reads. Each button added through
 * addItem gets propertyListener, which redraws or relayouts on state changes. In generic mode an
 * extra overflow item collects the items the layout could not fit.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Our own toolbar implementation.
 */
public final class ToolbarComposite extends Composite {

  /**
   * All settings are read once at class initialization, so changing them later affects no toolbar,
   * old or new.
   */
  private static final String popupSymbol = new PopupSymbolProp().value();
  private static final int selectionBlendPercent = new SelectionBlendPercentProp().value();
  static final int popupLongClickTimeout = new PopupLongClickTimeoutProp().value();
  static final int mouseUpDistance = new MouseUpDistanceProp().value();
  static final boolean longClickPopupOnly = new LongClickPopupOnlyProp().value();
  static final boolean popupOnMouseDown = new PopupOnMouseDownProp().value();
  private static final boolean debug = Settings.getBoolean("toolbar.debug", false);
  static final boolean antialiasingWorkaround = new AntialiasingWorkaroundProp().value(OsUtil.isWindows());
  private static final boolean compact = new CompactProp().value();
  static final NamedLogger queue = LoggerFactory.getLogger("q.toolbar");

  /**
   * ToolbarItem objects in display order; layout, paint and itemAt walk it front to back, and the
   * overflow item is kept outside it.
   */
  final List items = new ArrayList();
  final PropertyListener propertyListener;

  private final boolean horizontal;
  /**
   * Only present in generic mode; its menu lists every item from overflowStart to the end of
   * items.
   */
  final ToolbarItem overflowItem;
  boolean showIconText;
  /**
   * First item hidden by ToolbarLayout.layout, reset to null at the start of each horizontal
   * layout.
   */
  ToolbarItem overflowStart;
  /**
   * Interaction state read by paintItem; clearItems resets all three so no disposed item stays
   * referenced.
   */
  ToolbarItem hovered;
  ToolbarItem pressed;
  Point mouseDownPoint;
  private Color selectionColor;
  private Color separatorColor;
  private Color pressedColor;

  public ToolbarComposite(Composite parent, boolean genericMode, boolean horizontal) {
    super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_RADIO_GROUP);
    this.horizontal = horizontal;

    setFont(Resolver.fonts().defaultFont());
    // The menu is rebuilt from items on demand: the flag turns on at overflowStart and stays on,
    // so with overflowStart null the menu gets nothing.
    overflowItem = genericMode ? new ToolbarMenuItem(this, null, popupSymbol, MenuLabels.label("Hidden toolbar items"), menu -> {
      boolean found = false;
      for (ToolbarItem item : (List<ToolbarItem>) items) {
        if (item == overflowStart) {
          found = true;
        }
        if (found) {
          item.addToMenu(menu);
        }
      }
    }) : null;

    ToolbarLayout layout = new ToolbarLayout(this, horizontal);
    setLayout(layout);

    ToolbarListener listener = new ToolbarListener(this);
    addListener(SWT.Paint, listener);
    addListener(SWT.MouseEnter, listener);
    addListener(SWT.MouseExit, listener);
    addListener(SWT.MouseMove, listener);
    addListener(SWT.MouseDown, listener);
    addListener(SWT.MouseUp, listener);
    addListener(SWT.MouseHover, listener);

    // Once the toolbar is disposed, the next event clears and disposes the items instead of
    // touching the widget. Enabled and Selected only change appearance, so a repaint suffices; an
    // icon change can change size and needs a relayout, and IconText matters only while text is
    // shown.
    propertyListener = property -> {
      if (isDisposed()) {
        clearItems();
      }
      else if ("Enabled".equals(property)) {
        redraw();
      }
      else if ("Selected".equals(property)) {
        redraw();
      }
      else if ("icon".equals(property)) {
        layout();
      }
      else if ("IconText".equals(property) && showIconText ) {
        layout();
      }
    };
  }

  public void addSeparator(boolean stretch) {
    if (stretch) {
      // The vertical branch of ToolbarLayout ignores stretching, so such a separator only has an
      // effect horizontally.
      Assertions.check(horizontal, "Stretching separators are only supported for horizontal toolbars.");
    }
    items.add(new ToolbarSeparator(this, stretch));
  }

  public void addItem(@NotNull MenuBuilder menu) {
    ToolbarButtonItem item = new ToolbarButtonItem(this, menu);
    items.add(item);
    // Only button items are observed; image items get no property listener.
    menu.addListener(propertyListener);
  }

  public void addImageItem(@NotNull Image image, @NotNull String head, @NotNull MenuProvider menu) {
    ToolbarMenuItem item = new ToolbarMenuItem(this, image, null, head, menu);
    items.add(item);
  }

  public void clearItems() {
    // Removes through the iterator while disposing, leaving items empty without a concurrent
    // modification.
    for (Iterator it=items.iterator(); it.hasNext();) {
      ToolbarItem item=(ToolbarItem)it.next();
      item.dispose();
      it.remove();
    }
    hovered=null;
    pressed=null;
    mouseDownPoint=null;
  }

  public void setIconText(boolean hasText) {
    if (showIconText==hasText) {
      return;
    }
    showIconText=hasText;
    layout();
  }

  public void setSelectionColor(@Nullable Color color) {
    selectionColor = color;
  }

  // the background of a hovered item (null: derived from the colors of the toolbar)
  public void setHoverBackground(@Nullable Color color) {
    setSelectionColor(color);
  }

  // the background of a pressed item (null: as a hovered one)
  public void setSelectedBackground(@Nullable Color color) {
    pressedColor = color;
  }

  public void setSeparatorColor(@Nullable Color color) {
    separatorColor = color;
  }

  /**
   * Builds this pass's colors and hands them to each item. Disabled text is the midpoint of
   * background and foreground; without a set selection color, Mac blends 15% toward the foreground
   * and other systems blend selectionBlendPercent toward the list-selection color. Separators
   * blend 0.8 on Mac, else 0.35, toward that system color.
   */
  void paint(Event event) {
    int zoom = Clipboard.zoom(this);

    if (!antialiasingWorkaround) { // the workaround avoids blurry anti-aliased text
      event.gc.setAntialias(SWT.ON);
    }

    Color bg = event.gc.getBackground();
    Color fg = event.gc.getForeground();
    RGB disabledRGB = Resolver.blend(bg, fg, 0.5);
    Color disabledColor = new Color(bg.getDevice(), disabledRGB);

    // Only colors created here are tracked in selBg and separatorFg, so the finally block disposes
    // them but never colors passed to the setters.
    Color selBg = null;
    Color separatorFg = null;
    Color selection = selectionColor;
    if (selection==null) {
      RGB selColor;
      if (OsUtil.isMac()) {
        selColor = Resolver.blend(bg, fg, 0.15);
      }
      else {
        selColor = Resolver.blend(bg, event.display.getSystemColor(SWT.COLOR_LIST_SELECTION), selectionBlendPercent*0.01);
      }
      selBg = new Color(bg.getDevice(), selColor);
      selection = selBg;
    }
    Color separator = separatorColor;
    if (separator==null) {
      RGB separatorColor;
      if (OsUtil.isMac()) {
        separatorColor = Resolver.blend(bg, event.display.getSystemColor(SWT.COLOR_LIST_SELECTION), .8);
      }
      else {
        separatorColor = Resolver.blend(bg, event.display.getSystemColor(SWT.COLOR_LIST_SELECTION), .35);
      }
      separatorFg = new Color(bg.getDevice(), separatorColor);
      separator = separatorFg;
    }

    try {
      for (Iterator it=items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        // Layout gives hidden items zero width, so the first such item ends the visible run; the
        // overflow item is painted in its place if it has a width.
        if (overflowItem!=null && item.width==0) {
          if (overflowItem.width>0) {
            paintItem(overflowItem, zoom, disabledColor, selection, separator, event);
          }
          break;
        }
        paintItem(item, zoom, disabledColor, selection, separator, event);
      }
    }
    finally {
      // Restores the GC colors that items may change and disposes the per-pass colors even if an
      // item throws.
      event.gc.setBackground(bg);
      event.gc.setForeground(fg);
      disabledColor.dispose();
      if (selBg != null) {
        selBg.dispose();
      }
      if (separatorFg != null) {
        separatorFg.dispose();
      }
    }
  }

  private void paintItem(ToolbarItem item, int zoom, Color disabledColor, Color selection, Color separator, Event event) {
    // While an item is pressed, only that item can look selected, so hovering others then
    // highlights nothing; the pressed look also needs a recorded mouse-down point.
    boolean selected = item==hovered && item.isActive(true);
    if (pressed!=null) {
      selected &= item==pressed;
    }
    boolean pressed = mouseDownPoint!=null && selected;
    // pressedColor replaces the selection color only while pressed; otherwise a pressed item looks
    // like a hovered one.
    item.paint(event.gc, selected, pressed, zoom, disabledColor, pressed && pressedColor != null ? pressedColor : selection, separator);
  }

  @Nullable
  final ToolbarItem itemAt(int mx, int my) {
    Point size = getSize();
    if (MathUtil.between(0L, mx, size.x) && MathUtil.between(0L, my, size.y)) {
      for (Iterator it=items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        if (item.isActive(false) && item.contains(mx, my)) {
          return item;
        }
      }
      if (overflowItem!=null && overflowItem.isActive(false) && overflowItem.contains(mx, my)) {
        return overflowItem;
      }
    }
    return null;
  }

  final int getPadding() {
    if (overflowItem!=null) {
      return 5;
    }
    return 2;
  }

  void showMenu(MenuProvider menu, int x, int y) {
    Point p = toDisplay(x, y);
    MenuUtil.show(menu, p, getShell());
  }

  static void drawSeparator(@NotNull GC gc, int x, int y1, int y2) {
    gc.drawLine(x, y1, x, y2);
  }

  static boolean isCompact() {
    return compact;
  }

  static String getPopupSymbol() {
    return popupSymbol;
  }

  static boolean isDebug() {
    return debug;
  }
}
