/*
 * A refresh action bound to F5 with no modifier. It asks a RefreshHandler to reload either the
 * selected item's path or every repository root in full. The base class calls the overloads that
 * take an Object or ActionContext, which cast to RepositorySelection and forward to the typed
 * ones.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class SelectionActions extends BaseAction {

    private final RefreshHandler listener;

    public SelectionActions(@NotNull RepositorySelection selection, RefreshHandler listener) {
        super(selection);
        this.listener = listener;
        initialize();
        setKeyStroke(ShortcutKey.create(SWT.NONE, SWT.F5));
    }

    protected boolean hasSelection(@NotNull RepositorySelection selection) {
        // Enabled when at least one root is selected or a file selection exists.
        return selection.getSelectedRoots().size() > 0 || selection.hasFileSelection();
    }

    protected boolean hasAnyNode(@NotNull RepositorySelection selection) {
        // Counts a node when any file is selected or the directory selection holds a directory.
        return selection.getFileSelection().getCount() > 0
                || selection.getDirectorySelection().getDirectory() != null;
    }

    protected void applyToSelection(@NotNull RepositorySelection selection) {
        RepositoryItem item = selection.getSelectedItem();
        if (item != null) {
            RepoPath path = item.getEntry().getPath();
            Set<LocalRefresher> nodes = selection.getSelectedRoots();
            // Narrowing to one path needs exactly one selected root; with none or several, or with
            // no selected item, control falls through to refreshing every root from RepoPath.ROOT.
            LocalRefresher root = nodes.size() != 1 ? null : nodes.iterator().next();
            if (root != null) {
                listener.refresh(root, Collections.singletonList(
                        new PathEntry(path, FileAccess.FULL)), false, true, null);
                return;
            }
        }
        for (LocalRefresher root : selection.getRoots()) {
            listener.refresh(root, Collections.singletonList(
                    new PathEntry(RepoPath.ROOT, FileAccess.FULL)), false, true, null);
        }
    }

    @Override
    protected boolean hasSelection(@NotNull ActionContext context) {
        return hasSelection((RepositorySelection) context);
    }

    @Override
    protected boolean hasAnyNode(@NotNull Object context) {
        return hasAnyNode((RepositorySelection) context);
    }

    @Override
    protected void applyToSelection(@NotNull Object context) {
        applyToSelection((RepositorySelection) context);
    }

}
