package norterex;

public interface Themeable {
  void apply(ThemeColors themeColors);
}
