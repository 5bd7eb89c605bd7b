package norterex;

// What a NodeVisitor wants after visiting a node: descend, skip the subtree, or only get the postVisit call.
public enum VisitResult {
    RECURSE,
    SKIP,
    JUST_POST_VISIT
}
