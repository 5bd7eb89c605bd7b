/*
 * Writes a finished scan into the subtree of one repository node and recomputes flags on the way
 * back up. preVisit stays inside the repository: other submodule nodes, and nodes the result
 * neither includes nor covers, are skipped. Leaf nodes lose their children and entries. In other
 * nodes, children and entries from an older generation that the scan included are dropped, along
 * with submodule nodes no longer backed by a shown entry. postVisit merges children and entries
 * into the node's flags and, for nodes whose owner path is the root, passes the dirty state to the
 * repository model.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class StateUpdateVisitor
implements NodeVisitor {
    final Node node;
    final ModelNode store;
    final ScanResult filter;
    final int generation;

    StateUpdateVisitor(Node node, ModelNode store, ScanResult filter, int generation) {
        this.node = node;
        this.store = store;
        this.filter = filter;
        this.generation = generation;
    }

    public VisitResult preVisit(@NotNull VisitContext context) {
        VisitResult result = VisitResult.RECURSE;
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Node node = context.getNode();
        // The start node passed the isSubmodule assertion in applyRefresh, so it is exempted here;
        // every other submodule is left to its own scan.
        if (node != this.node && node.isSubmodule()) {
            result = VisitResult.SKIP;
        } else {
            NodeInfo info = (NodeInfo)node.getData();
            Assertions.check(info.getModelNode() == this.store);
            RepoPath nodePath = info.getRepoPath();
            // If the result neither includes nor covers the node, its whole subtree keeps its old
            // data untouched.
            if (!this.filter.includesNode(nodePath) && !this.filter.coversNode(nodePath)) {
                result = VisitResult.SKIP;
            } else if (info.getNodeKind() == NodeKind.LEAF) {
                result = VisitResult.JUST_POST_VISIT;
                context.clearChildren();
                context.clearEntries();
            } else {
                // submodule nodes by name; those still backed by a visible entry are kept
                Map<String, Node> submodules = null;
                for (Node child : (List<Node>)context.getChildNodes()) {
                    // A child without data stops the update with an ApiException whose text lists
                    // the start node, the store, the child, the ModelNode of each ancestor and the
                    // filter.
                    if (!child.hasData()) {
                        StringBuilder err = new StringBuilder();
                        err.append(this.node.getName()).append("\n");
                        err.append(this.store).append("\n");
                        err.append(child.getName()).append("\n");
                        for (Node n = child; n != null; n = n.getParent()) {
                            NodeData data = n.hasData() ? n.getData() : null;
                            err.append(n.getName()).append(": ").append(String.valueOf(data != null ? data.getModelNode() : null)).append("\n");
                        }
                        err.append(this.filter);
                        throw new ApiException(err.toString());
                    }
                    NodeInfo childInfo = (NodeInfo)child.getData();
                    if (!child.isSubmodule()) {
                        Assertions.check(childInfo.getModelNode() == this.store);
                        // A child that is not stamped with this generation was not seen by the
                        // scan; it is dropped only if the result includes its path, so parts that
                        // were not scanned stay.
                        if (childInfo.getGeneration() != this.generation && this.filter.includesNode(childInfo.getRepoPath())) {
                            context.dropChild(child);
                        }
                        continue;
                    }
                    if (submodules == null) {
                        submodules = new HashMap<String, Node>();
                    }
                    submodules.put(childInfo.getName(), child);
                }
                for (EntryInfo entry : (List<EntryInfo>)context.getEntries()) {
                    Assertions.check(entry.getModelNode() == this.store);
                    // Same rule for entries: an entry with an older generation is dropped only
                    // where the result includes its path.
                    if (entry.getGeneration() != this.generation && this.filter.includesEntry(entry.getRepoPath())) {
                        context.dropEntry(entry);
                    }
                    if (submodules == null) continue;
                    String name = entry.getName();
                    Node submodule = submodules.get(name);
                    if (submodule == null || !LocalRefresher.isShown(entry)) continue;
                    submodules.remove(name);
                }
                // Every submodule still in the map had no shown entry of its name and is removed
                // from the tree.
                if (submodules != null) {
                    for (String name : submodules.keySet()) {
                        context.dropChild(submodules.get(name));
                    }
                }
            }
        }
        return result;
    }

    public void postVisit(@NotNull VisitContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        ChangeFlag flag = ChangeFlag.CLEAN;
        ChangeFlag subFlag = ChangeFlag.CLEAN;
        boolean dirty = false;
        for (Node child : (List<Node>)context.getChildNodes()) {
            NodeInfo childInfo = (NodeInfo)child.getData();
            flag = ChangeFlag.merge(flag, childInfo.getFlag());
            subFlag = ChangeFlag.merge(subFlag, childInfo.getSubFlag());
            // Dirty comes only from non-submodule children and from MODIFIED entries, so a changed
            // submodule does not mark its parent repository dirty, although it still feeds flag
            // and subFlag.
            dirty |= !child.isSubmodule() && childInfo.isDirtyFlag();
        }
        for (EntryInfo entry : (List<EntryInfo>)context.getEntries()) {
            flag = LocalRefresher.isDirty(entry) ? ChangeFlag.DIRTY : flag;
            subFlag = LocalRefresher.hasStatus(entry) ? ChangeFlag.DIRTY : subFlag;
            dirty |= entry.getKind() == ChangeKind.MODIFIED;
        }
        // The NodeInfo is read again only after updateFlags, because updateFlags may replace it
        // with a new copy.
        LocalRefresher.updateFlags(context.getNode(), flag, subFlag, dirty, this.generation);
        NodeInfo nodeInfo = (NodeInfo)context.getNode().getData();
        // Only nodes owned by the root path pass their dirty state on to the repository model.
        if (nodeInfo.getOwnerPath().isRoot()) {
            nodeInfo.getModel().setDirty(dirty);
        }
    }
}
