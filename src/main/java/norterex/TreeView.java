/*
 * Shows a model as an SWT tree: rebuild() walks the children function from the root, depth first,
 * and makes one TreeItem per node with its text from the label provider, then hands the control to
 * the optional filter. The expanded set remembers open nodes across rebuilds; expand and collapse
 * events and setExpanded update it, and addItem reopens those nodes. Items are drawn by hand
 * through the MeasureItem, EraseItem and PaintItem listeners, so icons come from labels.render at
 * paint time, while the text is stored in the item.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A tree of model nodes in an SWT tree: a function gives the children of a node, a label provider the icon,
// text and tooltip of each item, an optional filter limits the shown items. rebuild() makes the items anew
// from the model, keeping the expanded and selected nodes as they were.
public final class TreeView {
    /**
     * Pixels between an item's icon and its text; measureItem and paintItem both use it, so the
     * measured width matches what is painted.
     */
    private static final int ICON_GAP = 4;

    private final TreeControl tree;
    private final Object root;
    private final Function<Object, List<?>> children;
    private final NodeLabelProvider labels;
    private final TreeFilter filter;
    /**
     * Nodes to show expanded, matched by equals(); it outlives the items, so it may hold nodes
     * that have no item at the moment.
     */
    private final Set<Object> expanded = new HashSet<>();
    private final List<NodeExpansionListener> expansionListeners = new ArrayList<>();

    public TreeView(@NotNull Composite parent, @NotNull Object root, @NotNull Function<Object, List<?>> children,
                    @NotNull NodeLabelProvider labels, @Nullable TreeFilter filter) {
        this.tree = new TreeControl(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        this.root = root;
        this.children = children;
        this.labels = labels;
        this.filter = filter;
        Tree control = tree.getControl();
        control.addListener(SWT.Expand, event -> expansionChanged((TreeItem) event.item, true));
        control.addListener(SWT.Collapse, event -> expansionChanged((TreeItem) event.item, false));
        control.addListener(SWT.MeasureItem, this::measureItem);
        // Clearing FOREGROUND stops SWT from drawing the item's own text and image, so paintItem
        // alone draws them over the default background and selection.
        control.addListener(SWT.EraseItem, event -> event.detail &= ~SWT.FOREGROUND);
        control.addListener(SWT.PaintItem, this::paintItem);
        control.addListener(SWT.MouseHover, event -> {
            // The tooltip follows the item under the mouse; no item there, or an empty
            // description, gives null, which removes the tooltip.
            TreeItem item = control.getItem(new Point(event.x, event.y));
            RichText text = new RichText();
            if (item != null) {
                labels.describe(getNode(item), text);
            }
            control.setToolTipText(text.getText().isEmpty() ? null : text.getText());
        });
        rebuild();
    }

    @NotNull
    public Tree getControl() {
        return tree.getControl();
    }

    @NotNull
    public TreeControl getTree() {
        return tree;
    }

    @NotNull
    public Object getNode(@NotNull TreeItem item) {
        return ((TreeNodeItem) item.getData()).getData();
    }

    public void addExpansionListener(@NotNull NodeExpansionListener listener) {
        expansionListeners.add(listener);
    }

    public void setExpanded(@NotNull Object node, boolean expand) {
        if (expand) {
            // The set changes even when the node has no item, so the next rebuild opens it.
            expanded.add(node);
        } else {
            expanded.remove(node);
        }
        TreeItem item = findItem(node);
        if (item != null) {
            item.setExpanded(expand);
        }
    }

    // makes the items anew from the model
    public void rebuild() {
        Tree control = tree.getControl();
        // Redraw stays off while all items are removed and made again, and is turned back on only
        // at the end.
        control.setRedraw(false);
        // Read before removeAll, which discards the items the selection comes from; afterwards the
        // nodes are matched against the new items.
        Set selected = getSelectedNodes();
        control.removeAll();
        for (Object child : children.apply(root)) {
            addItem(control, null, child);
        }
        if (filter != null) {
            // The filter works on the complete tree, after every item exists and before the
            // selection is restored.
            filter.apply(tree);
        }
        setSelectedNodes(selected);
        control.setRedraw(true);
    }

    // updates the labels of the items
    public void refresh() {
        for (Object item : tree.getItems()) {
            TreeNodeItem nodeItem = (TreeNodeItem) item;
            // Only the stored text is renewed; icons need nothing here, because paintItem renders
            // them anew on the redraw that follows.
            nodeItem.getTreeItem().setText(getText(nodeItem.getData()));
        }
        tree.getControl().redraw();
    }

    // scrolls to the node's item, expanding its parents
    public void reveal(@NotNull Object node) {
        TreeItem item = findItem(node);
        if (item != null) {
            tree.getControl().showItem(item);
        }
    }

    @NotNull
    public Set getSelectedNodes() {
        Set nodes = new LinkedHashSet();
        for (TreeItem item : tree.getControl().getSelection()) {
            nodes.add(getNode(item));
        }
        return nodes;
    }

    public void setSelectedNodes(@NotNull Set nodes) {
        List<TreeItem> items = new ArrayList<>();
        for (Object item : tree.getItems()) {
            if (nodes.contains(((TreeNodeItem) item).getData())) {
                items.add(((TreeNodeItem) item).getTreeItem());
            }
        }
        tree.getControl().setSelection(items.toArray(new TreeItem[0]));
    }

    private void addItem(Tree control, @Nullable TreeItem parent, Object node) {
        TreeItem item = parent == null ? new TreeItem(control, SWT.NONE) : new TreeItem(parent, SWT.NONE);
        new TreeNodeItem(item, node);
        item.setText(getText(node));
        // Recurses through the whole subtree at once, so every node reachable from the root gets
        // an item, whether it is expanded or not.
        for (Object child : children.apply(node)) {
            addItem(control, item, child);
        }
        if (expanded.contains(node)) {
            item.setExpanded(true);
        }
    }

    private String getText(Object node) {
        RichText text = new RichText();
        labels.renderTo(node, new LabelContext(), text);
        return text.getText();
    }

    @Nullable
    private TreeItem findItem(Object node) {
        for (Object item : tree.getItems()) {
            // Matches by identity, unlike the expanded set and setSelectedNodes, so the node must
            // be the very object the children function returned; the first match wins.
            if (((TreeNodeItem) item).getData() == node) {
                return ((TreeNodeItem) item).getTreeItem();
            }
        }
        return null;
    }

    private void expansionChanged(TreeItem item, boolean expand) {
        TreeNodeItem nodeItem = (TreeNodeItem) item.getData();
        if (expand) {
            expanded.add(nodeItem.getData());
        } else {
            expanded.remove(nodeItem.getData());
        }
        // A copy is iterated, so a listener may add or remove listeners while it is being
        // notified.
        for (NodeExpansionListener listener : new ArrayList<>(expansionListeners)) {
            if (expand) {
                listener.nodeExpanded(nodeItem);
            } else {
                listener.nodeCollapsed(nodeItem);
            }
        }
    }

    // items are drawn as icon and text
    private void measureItem(Event event) {
        TreeItem item = (TreeItem) event.item;
        Drawable icon = labels.render(getNode(item), new LabelContext());
        Point extent = event.gc.textExtent(item.getText());
        // For example, text 60 px wide and a 16 px icon give 60 + 16 + 4 = 80; without an icon the
        // width is the text's alone.
        event.width = extent.x + (icon != null ? icon.getWidth() + ICON_GAP : 0);
        // The height only grows: SWT's proposed height stays unless the text or the icon is
        // taller.
        event.height = Math.max(event.height, Math.max(extent.y, icon != null ? icon.getHeight() : 0));
    }

    private void paintItem(Event event) {
        TreeItem item = (TreeItem) event.item;
        Drawable icon = labels.render(getNode(item), new LabelContext());
        int x = event.x;
        if (icon != null) {
            // Centered vertically: in a 20 px row, a 16 px icon starts 2 px below the top of the
            // row.
            icon.paint(event.gc, x, event.y + (event.height - icon.getHeight()) / 2);
            x += icon.getWidth() + ICON_GAP;
        }
        Point extent = event.gc.textExtent(item.getText());
        // true draws the text transparently over the background that EraseItem left.
        event.gc.drawText(item.getText(), x, event.y + (event.height - extent.y) / 2, true);
    }
}
