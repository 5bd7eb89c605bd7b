package norterex;

import org.jetbrains.annotations.Nullable;

public class DiffSelection {
  public final StreamSource left;
  public final StreamSource right;
  public final boolean ignoreWhitespace;
  public final boolean ignoreBlankLines;
  public final boolean showMoves;
  public final boolean detectMoves;

  public DiffSelection( @Nullable StreamSource left, @Nullable StreamSource right, boolean ignoreWhitespace, boolean ignoreBlankLines, boolean showMoves, boolean detectMoves ) {
    this.left = left;
    this.right = right;
    this.ignoreWhitespace = ignoreWhitespace;
    this.ignoreBlankLines = ignoreBlankLines;
    this.showMoves = showMoves;
    this.detectMoves = detectMoves;
  }

  // whether the diff shows exactly one file (a file selected in the diff view)
  public boolean isSingle() {
    return false;
  }

  // the file the diff is shown for, null if it is no single file
  @Nullable
  public SelectedFile getSelectedFile() {
    return null;
  }
}
