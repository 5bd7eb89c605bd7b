package norterex;

// The handler of the files view's actions (the window's ActionHandler); file actions that change the tree of a
// repository (fetch, discard, submodules) are given it through FilesViewContext.getTreeModel().
// As the SubmoduleFactory of the Add Submodule wizard it is told when a submodule was added.
public interface FileTreeModel extends SubmoduleFactory {
    // handlers of no window have no tree to refresh when a submodule was added
    @Override
    default void finish() {
    }
}
