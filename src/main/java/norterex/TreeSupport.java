/*
 * Creates a commit-list tree and a narrow sidebar as siblings in the same parent, with the sidebar
 * added after the tree. Only the sidebar gets layout data here; the tree's is left to the caller.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

// The tree of a commit list and the narrow sidebar beside it (for markers of the list's rows).
public final class TreeSupport {
    private static final int SIDEBAR_WIDTH = 12;
    @NotNull
    private final Tree tree;
    @NotNull
    private final Composite sidebar;

    private TreeSupport(@NotNull Tree tree, @NotNull Composite sidebar) {
        this.tree = tree;
        this.sidebar = sidebar;
    }

    @NotNull
    public static TreeSupport create(@NotNull Composite parent) {
        // With SWT.VIRTUAL the tree's items are created lazily, and their contents are filled when
        // SWT sends SetData events.
        Tree tree = new Tree(parent, SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        tree.setHeaderVisible(true);
        Composite sidebar = new Composite(parent, SWT.NONE);
        // The sidebar fills vertically but never grabs extra width, so it keeps the 12-pixel width
        // hint.
        GridData data = new GridData(SWT.FILL, SWT.FILL, false, true);
        data.widthHint = SIDEBAR_WIDTH;
        sidebar.setLayoutData(data);
        return new TreeSupport(tree, sidebar);
    }

    @NotNull
    public Tree getTree() {
        return tree;
    }

    @NotNull
    public Composite getSidebar() {
        return sidebar;
    }
}
