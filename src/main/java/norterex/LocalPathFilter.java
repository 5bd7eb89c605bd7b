/*
 * Provides path completion for the remote URL field. Selection handling is passed to the
 * superclass only for proposals that start with "../" and contain no backslash; for all other
 * proposals the continuation proceeds. A directory counts as a repository only if it holds a
 * .git/config file.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class LocalPathFilter extends PathCompletionProcessor {
  LocalPathFilter(DirectoryLister directoryListerProxy, boolean caseInsensitive) {
    super(directoryListerProxy, caseInsensitive);
  }

  @Override
  protected void handleSelection(@NotNull CompletionProposal selectionProxy, @NotNull Control textControl, @NotNull CompletionContinuation continuation) {
    String relativePath = selectionProxy.replacement;

    if (relativePath.startsWith("../") && !StringUtil.contains(relativePath, '\\')) {
      super.handleSelection(selectionProxy, textControl, continuation);

      return;
    }

    continuation.proceed();
  }

  @Override
  protected boolean isNotRepository(File dir) {
    return !new File(dir, ".git/config").isFile();
  }

}
