/*
 * Compare action that selects both the clicked ref's commit and the HEAD commit, so the log shows
 * the two together. HEAD rows are not enabled, since comparing HEAD with itself would add nothing.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CompareWithHeadAction extends CommitNavigationAction {

    final LogGraphLoader head;

    CompareWithHeadAction(LogGraphLoader repository, RootSelectorModel historyProvider, ActionHandler listener, LogModel model, CertificateStore options, LogGraphLoader headLoader) {
        super(repository, historyProvider, listener, model, options, (SetSelectionAction) null);
        this.head = headLoader;
    }

    @NotNull
    @Override
    protected RefSelection createNavigation(@NotNull GitObjectId commitId, @Nullable RefKey refKey) {
        // SET mode replaces the current selection with these entries. The HEAD entry is added only
        // when the head loader's selection has a commit, so the result may hold just the revealed
        // one.
        Set<SelectionEntry> entries = new HashSet();
        entries.add(new SelectionEntry(commitId, refKey));
        GitObjectId headId = ((GraphState) this.head.getState()).getSelection().getSelectedCommit();
        if (headId != null) {
            entries.add(new SelectionEntry(headId, RefLocation.forRef(BranchRef2.HEAD)));
        }

        return new RefSelection(entries, SelectionMode.SET);
    }

    @Override
    protected boolean isRevealable(@NotNull LogModel model) {
        // HEAD rows are excluded on top of the base option and single-flag checks.
        if (!super.isRevealable(model)) {
            return false;
        } else {
            return !model.getRefState().isHead();
        }
    }

    @Override
    protected boolean isEnabled(@NotNull SelectionContext context) {
        return isRevealable((LogModel) context);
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
