/*
 * Turns string-valued theme keys into widget colors. Each base hook maps its widget to an item
 * name, reads the widget's style tag from ThemeData, and applies the foreground and then the
 * background. lookupValue prefers a platform-suffixed key and follows one key-to-key reference.
 * parseColor reads hex, inherit, default, derive and blend values. Every color is created through
 * rgbColor, so the base class owns and disposes it. attach and detach also register and unregister
 * this object with ThemeData as the display's color theme, which is how Themeable widgets and
 * getColor callers reach the same keys.
 */
package norterex;

import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Applies a theme to all widgets.
 * The theme is defined by a property set.
 *
 * Keys:
 *
 * item.foreground item.background
 *      widget is to be painted with provided colors
 *
 * item#style.foreground item#style.background
 *      overrides the colors for widgets flagged with the given style
 *
 * Each key may carry a platform suffix (_osx, _win, _linux) which takes precedence.
 *
 * Possible item values:
 *      composite tabFolder table tree combo toolBar styledText shell
 *      text checkbox radiobutton button sash link label scale
 *
 * Colors can be defined in these ways:
 * #RRGGBB
 *      A hex color
 * inherit
 *      Let widget inherit the color from the surrounding widget
 * default
 *      Use system default colors
 * key
 *      The value of another key
 * derive(color,saturationFactor,brightnessFactor)
 *      Scales saturation and brightness of the given color
 * blend(colorA,colorB,scale)
 *      Blends colorA and colorB
 *
 * derive(...) and blend(...) may be nested up to two levels.
 */
public final class PropertyTheme extends BaseTheme implements ColorTheme {
  /**
   * Source of raw strings; an absent key must come back as null, which every lookup here treats as
   * not set.
   */
  private final PropertyResolver resolver;
  private final String platformSuffix;

  /**
   * Keeps the hue, multiplies saturation by the second argument and brightness by the third,
   * clamps both to 0..1, and packs the result as 0xRRGGBB for rgbColor. Example: pure red
   * (255,0,0) is HSB (0,1,1); factors 0.5 and 0.5 give HSB (0,0.5,0.5), about RGB (128,64,64),
   * packed as 0x804040.
   */
  public static int scaleColor(final RGB rgb, final float hueFactor, final float brightnessFactor) {
    final float[] hsb = rgb.getHSB();
    final RGB adjusted =
      new RGB(hsb[0], MathUtil.clamp(0.0F, hsb[1] * hueFactor, 1.0F), MathUtil.clamp(0.0F, hsb[2] * brightnessFactor, 1.0F));
    return adjusted.red << 16 | adjusted.green << 8 | adjusted.blue;
  }

  /**
   * The wrapped Properties is checked for null only when the resolver converts its first key, not
   * during construction.
   */
  public PropertyTheme(@NotNull final Properties properties) {
    this(new PropertyResolver() {
      public String convert(@NotNull final String key) {
        if (properties == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        return properties.getProperty(key);
      }
    });
  }

  public PropertyTheme(@NotNull final PropertyResolver resolver) {
    super();

    if (resolver == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    this.resolver = resolver;

    // macOS is tested before Windows, and every other platform counts as Linux, so keys get one of
    // the suffixes _osx, _win or _linux.
    final String platformName = OsUtil.isMac() ? "osx" : OsUtil.isWindows() ? "win" : "linux";
    platformSuffix = "_" + platformName;
  }

  @Override
  public void attach(@NotNull final Display display) {
    if (display == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // The base attach runs first so the display is stored before this theme is registered for it.
    super.attach(display);
    ThemeData.setThemeColors(display, this);
  }

  @Override
  public void detach() {
    // Unregistering must come before super.detach, which clears display and disposes the colors
    // this theme handed out.
    ThemeData.setThemeColors(display, null);
    super.detach();
  }

  /**
   * Panels take the composite colors for themselves, plus tab colors from the qTabFolder keys. The
   * fallback for inherit is the outer composite's color, skipping tab folder parents. When
   * disabled, both tab colors are set to null and the method returns.
   */
  @Override
  protected void applyPanel(@NotNull final PanelComposite panel) {
    if (panel == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(panel, "composite");

    if (disabled) {
      panel.setTabForeground(null);
      panel.setTabBackground(null);
      return;
    }

    final String style = ThemeData.getStyle(panel);

    final Color foreground = resolveColor("qTabFolder.foreground", style, outerComposite(panel).getForeground());
    // A missing key leaves the current tab color as it is instead of clearing it.
    if (foreground != null) panel.setTabForeground(foreground);

    final Color background = resolveColor("qTabFolder.background", style, outerComposite(panel).getBackground());
    if (background != null) panel.setTabBackground(background);
  }

  @Override
  protected void applyTabFolder(@NotNull final TabFolder folder) {
    if (folder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(folder, "tabFolder");
  }

  /**
   * Tables are styled here rather than through applyStyle because the header colors need the same
   * style and fallbacks as the body. When disabled, body and header are reset; the style own
   * leaves everything untouched.
   */
  @Override
  protected void applyTable(@NotNull final Table table) {
    if (table == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    final String style = ThemeData.getStyle(table);

    if (disabled) {
      ThemeData.resetForeground(table);
      ThemeData.resetBackground(table);
      // Any Throwable from the header setters is logged rather than thrown to the caller.
      try {
        table.setHeaderBackground(null);
        table.setHeaderForeground(null);
      }
      catch (final Throwable th) {
        log.error(th);
      }
      return;
    }
    if (Objects.equals(style, "own")) return;

    final Composite parent = outerComposite(table);

    // Update background.
    final Color fallbackBg = parent != null ? parent.getBackground() : systemColor(SWT.COLOR_WIDGET_BACKGROUND);
    final Color bg = resolveColor("table.background", style, fallbackBg);
    if (bg != null) ThemeData.setBackground(bg, table);
    // Update foreground.
    final Color fallbackFg = parent != null ? parent.getForeground() : systemColor(SWT.COLOR_WIDGET_FOREGROUND);
    final Color fg = resolveColor("table.foreground", style, fallbackFg);
    if (fg != null) ThemeData.setForeground(fg, table);

    // Update header background.
    final Color headerBg = resolveColor("table.header.background", style, fallbackBg);
    // Update header foreground.
    final Color headerFg = resolveColor("table.header.foreground", style, fallbackFg);

    // Header colors reuse the body fallbacks, so a header value of inherit takes the outer
    // composite's colors, the same as the body.
    try {
      if (headerBg != null) table.setHeaderBackground(headerBg);
      if (headerFg != null) table.setHeaderForeground(headerFg);
    } catch (final Throwable th) {
      log.error(th);
    }
  }

  @Override
  protected void applyTree(@NotNull final Tree tree) {
    if (tree == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(tree, "tree");
  }

  @Override
  protected void applyCombo(@NotNull final Combo combo) {
    if (combo == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(combo, "combo");
  }

  @Override
  protected void applyToolBar(@NotNull final ToolBar bar) {
    if (bar == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(bar, "toolBar");
  }

  /**
   * Selected and hover backgrounds ignore the widget's style and have no inherit fallback. They
   * are set even when null, so a missing key or the disabled state clears any earlier value.
   */
  @Override
  protected void applyHoverToolBar(@NotNull final ToolbarComposite hoverToolBar) {
    if (hoverToolBar == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(hoverToolBar, "toolBar");

    Color selectedColor = null;
    Color hoverColor = null;
    if (!disabled) {
      selectedColor = resolveColor("toolBar.background.selected", null, null);
      hoverColor = resolveColor("toolBar.background.hover", null, null);
    }
    hoverToolBar.setSelectedBackground(selectedColor);
    hoverToolBar.setHoverBackground(hoverColor);
  }

  /**
   * A StyledText also gets selection colors that follow focus: a listener stored in ThemeData
   * recolors the selection on each FocusIn and FocusOut. The style no-selection skips this
   * completely, both adding and removing the listener.
   */
  @Override
  protected void applyStyledText(@NotNull final StyledText text) {
    if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(text, "styledText");

    final String style = ThemeData.getStyle(text);
    if (Objects.equals(style, "no-selection")) return; // Ignores focus changes

    Listener l = ThemeData.getFocusListener(text);

    if (disabled) {
      if (l != null) {
        text.removeListener(SWT.FocusIn, l);
        text.removeListener(SWT.FocusOut, l);
        ThemeData.setFocusListener(text, null);
      }
      return;
    }

    // Keeping the listener in ThemeData means only the first pass adds it, so a widget skinned
    // many times still has a single pair of focus listeners.
    if (l == null) {
      //noinspection Convert2Lambda
      l = new Listener() {
        public void handleEvent(@NotNull final Event e) {
          if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
          if (e.type == SWT.FocusIn) {
            applySelection(text, true);
          } else if (e.type == SWT.FocusOut) {
            applySelection(text, false);
          }
        }
      };
      text.addListener(SWT.FocusIn, l);
      text.addListener(SWT.FocusOut, l);
      ThemeData.setFocusListener(text, l);
    }

    // The listener only reacts to later focus changes, so the colors for the current focus state
    // are set now.
    applySelection(text, text.isFocusControl());
  }

  @Override
  protected void applyComposite(@NotNull final Composite composite) {
    if (composite == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(composite, "composite");
  }

  @Override
  protected void applyShell(@NotNull final Shell shell) {
    if (shell == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(shell, "shell");
  }

  @Override
  protected void applyText(@NotNull final Control control) {
    if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(control, "text");
  }

  /**
   * Style bits choose the item: SWT.CHECK maps to checkbox, then SWT.RADIO to radiobutton, and any
   * other button uses button.
   */
  @Override
  protected void applyButton(@NotNull final Control control) {
    if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    final String key;
    if ((control.getStyle() & SWT.CHECK) != 0) {
      key = "checkbox";
    } else if ((control.getStyle() & SWT.RADIO) != 0) {
      key = "radiobutton";
    } else {
      key = "button";
    }
    applyStyle(control, key);
  }

  @Override
  protected void applySash(@NotNull final Control control) {
    if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(control, "sash");
  }

  @Override
  protected void applyLink(@NotNull final Control control) {
    if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(control, "link");
  }

  @Override
  protected void applyLabel(@NotNull final Control control) {
    if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(control, "label");
  }

  @Override
  protected void applyScale(@NotNull final Control control) {
    if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    applyStyle(control, "scale");
  }

  /**
   * Passes this theme to the widget as a ColorTheme so it can look up its own keys through
   * getColor.
   */
  @Override
  protected void applyThemeable(@NotNull final Themeable themeable) {
    if (themeable == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    themeable.apply(this);
  }

  /**
   * Resolves with no fallback, so a value of inherit or default yields null, the same as an absent
   * key.
   */
  @Override
  @Nullable
  public Color getColor(final String key) {
    final String value = lookupValue(key);
    return (value != null) ? resolveColorWithDefault(value, null) : null;
  }

  /**
   * Each call sets both selection colors and passes null when the key for that focus state is not
   * set.
   */
  private void applySelection(@NotNull final StyledText text, final boolean hasFocus) {
    if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    text.setSelectionBackground(getColor(Clipboard.selectionBackgroundKey(hasFocus)));
    text.setSelectionForeground(getColor(Clipboard.selectionForegroundKey(hasFocus)));
  }

  private void applyStyle(final Control control, final String item) {
    applyStyleState(control, item, ThemeData.getStyle(control));
  }

  private void applyStyleState(final Control control, final String item, @Nullable final String style) {
    applyForeground(control, item, style);
    applyBackground(control, item, style);
  }

  /**
   * When disabled, the background stored through ThemeData is reset. The style own keeps the
   * widget's own color. Otherwise inherit falls back to the outer composite's background, or to
   * the system widget background when the control has no parent. A null result leaves the current
   * background in place.
   */
  private void applyBackground(final Control control, final String item, @Nullable final String style) {
    if (disabled) {
      ThemeData.resetBackground(control);
      return;
    }
    if (Objects.equals(style, "own")) {
      return;
    }
    // Update background.
    final Composite parent = outerComposite(control);
    final Color fallback = parent != null ? parent.getBackground() : systemColor(SWT.COLOR_WIDGET_BACKGROUND);
    final Color color = resolveColor(item + ".background", style, fallback);
    if (color != null) ThemeData.setBackground(color, control);
  }

  /**
   * Same steps as applyBackground, using the .foreground key and the system widget foreground.
   */
  private void applyForeground(final Control control, final String item, @Nullable final String style) {
    if (disabled) {
      ThemeData.resetForeground(control);
      return;
    }
    if (Objects.equals(style, "own")) {
      return;
    }
    // Update foreground.
    final Composite parent = outerComposite(control);
    final Color fallback = parent != null ? parent.getForeground() : systemColor(SWT.COLOR_WIDGET_FOREGROUND);
    final Color color = resolveColor(item + ".foreground", style, fallback);
    if (color != null) ThemeData.setForeground(color, control);
  }

  /**
   * A style of inherit returns the fallback without any lookup. Otherwise the styled key is tried,
   * then the plain item key. Example: item table.background with style dark on macOS tries
   * table.background#dark_osx, table.background#dark, table.background_osx, then table.background.
   * A styled value that resolves to null, such as default, is returned as null and does not fall
   * through to the plain key.
   */
  @Nullable
  private Color resolveColor(final String item, @Nullable final String property, @Nullable final Color fallback) {
    if (property != null) {
      if (Objects.equals(property, "inherit")) return fallback;

      final String key = item + '#' + property;
      final String value = lookupValue(key);
      if (value != null) return resolveColorWithDefault(value, fallback);
    }

    // Fall back to default value.
    final String value = lookupValue(item);
    if (value != null) return resolveColorWithDefault(value, fallback);

    // Fall back to no special color at all.
    return null;
  }

  /**
   * A starting depth of 2 allows two nested derive or blend levels.
   */
  @Nullable
  private Color resolveColorWithDefault(final String value, @Nullable final Color fallback) {
    return parseColor(value, fallback, 2);
  }

  /**
   * matchDepth is how many more derive or blend expressions may be entered; each passes matchDepth
   * minus one to its color arguments. From the top level (2), a derive whose argument names a key
   * that holds another derive works, but a third level is rejected as too deep. Every failure is
   * logged and yields null.
   */
  @Nullable
  private Color parseColor(final String value, @Nullable final Color fallback, final int matchDepth) {
    if (value.startsWith("#")) {
      try {
        // Example: #336699 parses to 0x336699. A short value such as #FFF is read as 0x000FFF,
        // which gives red 0, green 15 and blue 255, not a three-digit shorthand.
        return rgbColor(Integer.parseUnsignedInt(value.substring(1), 16));
      } catch (final NumberFormatException e) {
        log.warn("Could not parse color " + value, e);
        return null;
      }
    }
    if (value.equals("inherit")) return fallback;

    // null here makes callers apply no color, so the widget keeps its current one.
    if (value.equals("default")) return null;

    // derive(color, hueFactor, brightnessFactor)
    if (value.startsWith("derive(") && value.endsWith(")")) {
      if (matchDepth == 0) {
        log.error("Max depth exceeded " + value);
        return null;
      }
      final String derivedParamsText = value.substring("derive(".length(), value.length() - ")".length());
      // Exactly three parameters are required. The first is a key name or a literal color
      // expression, and the other two are floats parsed after trimming.
      final List<String> derivedParams = StringUtil.split(derivedParamsText, ",", false);

      if (derivedParams.size() != 3) {
        log.error("Could not parse color " + value);
        return null;
      }
      final String colorName = derivedParams.get(0).trim();

      // The argument keeps the same fallback, so with no key named inherit, derive(inherit,0.5,1)
      // scales the outer composite's color.
      final Color color = resolveReference(colorName, fallback, matchDepth - 1);
      // Through getColor the fallback is null, so an inherit argument ends up here.
      if (color == null) {
        log.error("Null-value could not be handled " + value);
        return null;
      }

      try {
        final float hueFactor = Float.parseFloat(derivedParams.get(1).trim());
        final float brightnessFactor = Float.parseFloat(derivedParams.get(2).trim());
        return scaleColor(color, hueFactor, brightnessFactor);
      } catch (final NumberFormatException e) {
        log.error("Could not parse color " + value);
        return null;
      }
    }
    // blend(colorA, colorB, scale)
    if (value.startsWith("blend(") && value.endsWith(")")) {
      if (matchDepth == 0) {
        log.error("Max depth exceeded " + value);
        return null;
      }
      final String blendedParamsText = value.substring("blend(".length(), value.length() - ")".length());
      final List<String> blendedParams = StringUtil.split(blendedParamsText, ",", false);

      if (blendedParams.size() != 3) {
        log.error("Could not parse color " + value);
        return null;
      }
      final String colorName1 = blendedParams.get(0).trim();

      final Color color1 = resolveReference(colorName1, fallback, matchDepth - 1);
      if (color1 == null) {
        log.error("Null-value 1 could not be handled " + value);
        return null;
      }

      final String colorName2 = blendedParams.get(1).trim();
      final Color color2 = resolveReference(colorName2, fallback, matchDepth - 1);
      if (color2 == null) {
        log.error("Null-value 2 could not be handled " + value);
        return null;
      }

      // The factor goes to ColorBlend.blend unchanged, and the blended packed value is cached
      // through rgbColor.
      try {
        final float scale = Float.parseFloat(blendedParams.get(2).trim());
        return blendColors(color1, color2, scale);
      } catch (final NumberFormatException e) {
        log.error("Could not parse color " + value);
        return null;
      }
    }
    // Text that matches no form, including a key name lookupValue could not resolve, ends here
    // with an info log rather than an error.
    log.info("Could not parse color " + value);
    return null;
  }

  /**
   * The name is tried first as a key, after lookupValue's own one-step reference; if no key
   * matches, the name itself is parsed, so literals such as #336699 or inherit work directly as
   * arguments.
   */
  @Nullable
  private Color resolveReference(String reference, @Nullable final Color fallback, final int matchDepth) {
    final String resolvedName = lookupValue(reference);
    if (resolvedName != null) {
      reference = resolvedName;
    }
    return parseColor(reference, fallback, matchDepth);
  }

  private Color blendColors(final Color c1, final Color c2, final float scale) {
    final int rgb = ColorBlend.blend(c1, c2, scale).rgbValue();
    return rgbColor(rgb);
  }

  private Color scaleColor(final Color color, final float hueFactor, final float brightnessFactor) {
    return rgbColor(scaleColor(color.getRGB(), hueFactor, brightnessFactor));
  }

  /**
   * A platform-suffixed key wins over the plain key. The found value is then tried once more as a
   * key, without the suffix: a=b with b=#ffffff yields #ffffff, but the chain a=b, b=c, c=#ffffff
   * stops at c, which parseColor cannot read. A value that is not also a key is returned
   * unchanged.
   */
  @Nullable
  private String lookupValue(final String key) {
    String raw = resolver.convert(key + platformSuffix);
    if (raw == null) {
      raw = resolver.convert(key);
    }
    if (raw != null) {
      final String resolved = resolver.convert(raw);
      if (resolved != null) {
        raw = resolved;
      }
    }
    return raw;
  }

  /**
   * Climbs past every TabFolder ancestor and returns the first parent that is not a TabFolder, or
   * null at the top of the hierarchy, so controls on a tab page inherit from the folder's
   * container.
   */
  private Composite outerComposite(Control control) {
    while (true) {
      final Composite composite = control.getParent();
      if (!(composite instanceof TabFolder)) {
        return composite;
      }
      control = composite;
    }
  }
}
