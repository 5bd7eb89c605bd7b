package norterex;

import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

// An item of a TreeView together with the model node it shows; kept as the data of its SWT tree item.
public final class TreeNodeItem extends TreeItemBase {
    private final Object data;

    public TreeNodeItem(@NotNull TreeItem treeItem, @NotNull Object data) {
        super(treeItem);
        this.data = data;
        treeItem.setData(this);
    }

    @NotNull
    public Object getData() {
        return data;
    }
}
