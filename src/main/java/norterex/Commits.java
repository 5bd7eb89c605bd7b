/*
 * Helpers over a commit selection: a non-empty test, and copying one text per selected commit to
 * the clipboard as newline-separated lines.
 */
package norterex;

import java.util.Iterator;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class Commits {
  public static boolean hasCommits(@NotNull CommitSelection commitSelection) {
    return commitSelection.getCommits().size() >= 1;
  }

  public static void copyMessages(@NotNull CommitSelection commitSelection, boolean allowCopyEverything, @NotNull Display display) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<Commit> it = commitSelection.getCommits().iterator(); it.hasNext(); ) {
      Commit commit = it.next();
      // The flag picks the text: the ref name's value when true, the person ident's text
      // otherwise.
      sb.append(allowCopyEverything ? commit.getRefName().getValue() : commit.getPersonIdent().getText());
      // A newline goes only between entries, and not after an entry that already ends in one. For
      // example "a\n" then "b" gives "a\nb", not "a\n\nb".
      if (it.hasNext() && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
        sb.append("\n");
      }
    }
    Clipboard.setText(sb.toString(), display);
  }
}
