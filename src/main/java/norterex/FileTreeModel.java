package norterex;

// The handler of the files view's actions (the window's ActionHandler); file actions that change the tree of a
// repository (fetch, discard, submodules) are given it through FilesViewContext.getTreeModel().
public interface FileTreeModel {
}
