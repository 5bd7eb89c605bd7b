/*
 * Plain reveal action: it replaces the log selection with the clicked ref's commit and uses the
 * base class's enablement, visibility and reveal logic unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SetSelectionAction extends CommitNavigationAction {

  SetSelectionAction(LogGraphLoader repository, RootSelectorModel historyProvider, ActionHandler listener, LogModel model, CertificateStore options) {
    super(repository, historyProvider, listener, model, options, (SetSelectionAction) null);
  }

  @NotNull
  @Override
  protected RefSelection createNavigation(@NotNull GitObjectId commitId, @Nullable RefKey refKey) {
    // SET mode drops any earlier selection, unlike the compare-with-selected action, which extends
    // it.
    return new RefSelection(commitId, refKey, SelectionMode.SET);
  }

  @Override
  protected boolean isEnabled(@NotNull SelectionContext context) {
    return super.isRevealable((LogModel) context);
  }

  @Override
  protected boolean isVisible(@NotNull Object context) {
    return super.isCompareAvailable((LogModel) context);
  }

  @Override
  protected void perform(@NotNull Object context) {
    super.reveal((LogModel) context);
  }

}
