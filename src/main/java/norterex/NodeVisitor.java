package norterex;

import org.jetbrains.annotations.NotNull;

// Visits a Node tree: preVisit before the children, postVisit after them.
public interface NodeVisitor {
    VisitResult preVisit(@NotNull VisitContext context);

    void postVisit(@NotNull VisitContext context);
}
