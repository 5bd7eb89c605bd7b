/*
 * Recomputes the change flags of a single node from its current children and entries;
 * LocalRefresher.applyRefresh runs it on each ancestor after a submodule subtree has been
 * refreshed. preVisit always answers JUST_POST_VISIT, so only postVisit does work: it merges the
 * children's flags, lets entries force DIRTY, and stores the result through
 * LocalRefresher.updateFlags stamped with the refresh generation.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FlagPropagator
implements NodeVisitor {
    final int generation;

    FlagPropagator(int generation) {
        this.generation = generation;
    }

    public VisitResult preVisit(@NotNull VisitContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return VisitResult.JUST_POST_VISIT;
    }

    public void postVisit(@NotNull VisitContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        ChangeFlag flag = ChangeFlag.CLEAN;
        ChangeFlag subFlag = ChangeFlag.CLEAN;
        for (Node child : (List<Node>)context.getChildNodes()) {
            NodeInfo childInfo = (NodeInfo)child.getData();
            flag = ChangeFlag.merge(flag, childInfo.getFlag());
            subFlag = ChangeFlag.merge(subFlag, childInfo.getSubFlag());
        }
        for (EntryInfo entry : (List<EntryInfo>)context.getEntries()) {
            // A dirty entry overrides whatever the children gave, while a clean entry leaves the
            // flag as it was rather than resetting it to CLEAN.
            flag = LocalRefresher.isDirty(entry) ? ChangeFlag.DIRTY : flag;
            subFlag = LocalRefresher.hasStatus(entry) ? ChangeFlag.DIRTY : subFlag;
        }
        NodeInfo nodeInfo = (NodeInfo)context.getNode().getData();
        // The node's own dirty flag is passed back unchanged, so only the two merged flags can
        // differ here.
        LocalRefresher.updateFlags(context.getNode(), flag, subFlag, nodeInfo.isDirtyFlag(), this.generation);
    }
}
