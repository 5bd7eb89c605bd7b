/*
 * Lets a widget read named colors from the active theme.
 */
package norterex;

public interface Themeable {
  void apply(ColorTheme themeColors);
}
