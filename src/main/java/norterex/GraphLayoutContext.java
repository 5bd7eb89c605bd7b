package norterex;

// The layout of a commit graph as its priority providers see it: whether lanes are ordered by branch priorities.
interface GraphLayoutContext {
    boolean isBranchPriorityEnabled();
}
