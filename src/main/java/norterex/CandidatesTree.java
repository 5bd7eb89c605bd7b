package norterex;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The tree of the origin candidates: a root node whose children are added (and expanded) level by level.
public final class CandidatesTree {
    private final Tree tree;
    private final CandidateStyle style;
    private final Map<ResultNode, TreeItem> items = new IdentityHashMap<>();
    @Nullable
    private ResultNode root;
    private boolean rootVisible = true;

    public CandidatesTree(@NotNull Composite parent, boolean border, @NotNull Point size, @NotNull CandidateStyle style) {
        this.tree = new Tree(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | (border ? SWT.BORDER : SWT.NONE));
        this.style = style;
        ControlSizes.setMinimumSize(tree, size);
    }

    @NotNull
    public Control getControl() {
        return tree;
    }

    public boolean isDisposed() {
        return tree.isDisposed();
    }

    // whether the root node is shown as an item, or its children are the top items
    public void setVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
    }

    public void addChangeListener(@NotNull Runnable listener) {
        tree.addListener(SWT.Selection, e -> listener.run());
    }

    // shows only the root (its children come with addNode)
    public void setRoot(@NotNull ResultNode root) {
        tree.removeAll();
        items.clear();
        this.root = root;
        if (rootVisible) {
            TreeItem item = new TreeItem(tree, SWT.NONE);
            item.setText(style.getText(root));
            item.setData(root);
            items.put(root, item);
        }
    }

    // adds the children of a shown node (or of the root) and expands it
    public void addNode(@NotNull ResultNode node, boolean expand) {
        TreeItem parent = items.get(node);
        if (parent == null && node != root) {
            return;
        }
        for (ResultNode child : node.getChildren()) {
            TreeItem item = parent != null ? new TreeItem(parent, SWT.NONE) : new TreeItem(tree, SWT.NONE);
            item.setText(style.getText(child));
            item.setData(child);
            items.put(child, item);
        }
        if (parent != null) {
            parent.setExpanded(expand);
        }
    }

    public void select(@NotNull ResultNode node) {
        TreeItem item = items.get(node);
        if (item != null) {
            tree.setSelection(item);
            tree.showSelection();
        }
    }

    // the selected node, null if none
    @Nullable
    public Object getSelection() {
        TreeItem[] selection = tree.getSelection();
        return selection.length > 0 ? selection[0].getData() : null;
    }
}
