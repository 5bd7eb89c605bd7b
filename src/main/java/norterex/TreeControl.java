package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

// The SWT tree of a TreeView with its drag and drop support; while something from outside is dragged over it,
// it is framed.
public final class TreeControl {
    private final Tree tree;
    private boolean dragActive;
    private boolean dropActive;

    public TreeControl(@NotNull Composite parent, int style) {
        tree = new Tree(parent, style);
        tree.addListener(SWT.Paint, event -> {
            if (dropActive && !dragActive) {
                Rectangle area = tree.getClientArea();
                event.gc.setForeground(tree.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
                event.gc.drawRectangle(area.x, area.y, area.width - 1, area.height - 1);
            }
        });
    }

    @NotNull
    public Tree getControl() {
        return tree;
    }

    // all items (TreeNodeItem), parents before their children
    @NotNull
    public List getItems() {
        List items = new ArrayList();
        for (TreeItem item : tree.getItems()) {
            collect(item, items);
        }
        return items;
    }

    // a drag starts: the item under the mouse becomes selected unless it is already, so it is dragged
    public void prepareDrag() {
        Point point = tree.toControl(tree.getDisplay().getCursorLocation());
        TreeItem item = tree.getItem(point);
        if (item != null && !List.of(tree.getSelection()).contains(item)) {
            tree.setSelection(item);
        }
    }

    // whether items of this tree are being dragged
    public void setDragActive(boolean active) {
        dragActive = active;
        tree.redraw();
    }

    // whether something is being dragged over this tree
    public void setDropActive(boolean active) {
        dropActive = active;
        tree.redraw();
    }

    public void addDragSupport(int operations, @NotNull Transfer[] transfers, @NotNull DragSourceListener listener) {
        DragSource source = new DragSource(tree, operations);
        source.setTransfer(transfers);
        source.addDragListener(listener);
    }

    public void addDropSupport(int operations, @NotNull Transfer[] transfers, @NotNull DropTargetListener listener) {
        DropTarget target = new DropTarget(tree, operations);
        target.setTransfer(transfers);
        target.addDropListener(listener);
    }

    private static void collect(TreeItem item, List items) {
        items.add(item.getData());
        for (TreeItem child : item.getItems()) {
            collect(child, items);
        }
    }
}
