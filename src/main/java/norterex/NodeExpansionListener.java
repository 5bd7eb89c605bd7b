package norterex;

// Hears when the user expands or collapses an item of a TreeView.
public interface NodeExpansionListener {
    void nodeExpanded(TreeItemBase item);

    void nodeCollapsed(TreeItemBase item);
}
