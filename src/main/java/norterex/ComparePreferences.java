/*
 * Immutable bundle of compare settings; toDiffOptions turns the whitespace mode and flag into the
 * DiffOptions used for diffing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ComparePreferences {
  /**
   * Defaults: mode NONE, both ignore flags false, standard whitespace options, and LineOptions
   * with both flags false.
   */
  public static final ComparePreferences DEFAULT = new ComparePreferences(WhitespaceMode.NONE, false,
      false, WhitespaceOptions.STANDARD, new LineOptions(false, false));

  private final WhitespaceMode mode;
  private final boolean ignoreWhitespace;
  private final boolean ignoreBlankLines;
  private final WhitespaceOptions whitespaceOptions;
  private final LineOptions lineOptions;

  public ComparePreferences(WhitespaceMode mode, boolean ignoreWhitespace, boolean ignoreBlankLines, WhitespaceOptions whitespaceOptions,
                            LineOptions lineOptions) {
    this.mode = mode;
    this.ignoreWhitespace = ignoreWhitespace;
    this.ignoreBlankLines = ignoreBlankLines;
    this.whitespaceOptions = whitespaceOptions;
    this.lineOptions = lineOptions;
  }

  public WhitespaceMode getMode() {
    return mode;
  }

  public boolean isIgnoreBlankLines() {
    return ignoreBlankLines;
  }

  public @NotNull WhitespaceOptions getWhitespaceOptions() {
    return whitespaceOptions;
  }

  public @NotNull LineOptions getLineOptions() {
    return lineOptions;
  }

  /**
   * ALL sets the first two flags, LEADING_TRAILING only the second, any other mode neither; the
   * third flag is ignoreWhitespace, which has no getter of its own.
   */
  public DiffOptions toDiffOptions() {
    boolean unstaged = mode == WhitespaceMode.ALL;
    boolean staged = unstaged || mode == WhitespaceMode.LEADING_TRAILING;
    return new DiffOptions(unstaged, staged, ignoreWhitespace);
  }
}
