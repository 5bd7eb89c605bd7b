package norterex;

import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

// An item of a TreeControl: the SWT tree item it stands for.
public class TreeItemBase {
    private final TreeItem treeItem;

    public TreeItemBase(@NotNull TreeItem treeItem) {
        this.treeItem = treeItem;
    }

    @NotNull
    public TreeItem getTreeItem() {
        return treeItem;
    }
}
