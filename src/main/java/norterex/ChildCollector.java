/*
 * Gathers the submodules found directly under one node of the tree into a caller-owned list while
 * the tree is visited. preVisit enters the start node and ordinary folders, but records a
 * submodule node's name and skips its subtree, so deeper submodules wait for their own scan.
 * postVisit then adds the path of each entry that has a status yet has no child node.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ChildCollector
implements NodeVisitor {
    final Node node;
    final List collected;

    ChildCollector(Node node, List collected) {
        this.node = node;
        this.collected = collected;
    }

    public VisitResult preVisit(@NotNull VisitContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Node node = context.getNode();
        // Checked first so that the start node is entered even when it is itself a submodule,
        // instead of being recorded and skipped.
        if (node == this.node) {
            return VisitResult.RECURSE;
        }
        if (node.isSubmodule()) {
            this.collected.add(node.getName());
            return VisitResult.SKIP;
        }
        return VisitResult.RECURSE;
    }

    public void postVisit(@NotNull VisitContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // entries with a status but no node yet are submodules not loaded into the tree
        for (EntryInfo entryRef : (List<EntryInfo>)context.getEntries()) {
            if (entryRef.getStatus() == null || context.getChildByName(entryRef.getName()) != null) continue;
            this.collected.add(entryRef.getPath());
        }
    }
}
