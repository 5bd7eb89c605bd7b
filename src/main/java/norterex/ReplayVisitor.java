/*
 * Each preVisit replaces the context's node with the target given at construction and returns
 * JUST_POST_VISIT, whatever node the walk arrived at. postVisit only rejects a null context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ReplayVisitor implements NodeVisitor {

    final Node target;
    final ModelRefresher owner;

    ReplayVisitor(ModelRefresher owner, Node target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public VisitResult preVisit(@NotNull VisitContext visitContext) {
        if (visitContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        visitContext.setNode(this.target);
        return VisitResult.JUST_POST_VISIT;
    }

    @Override
    public void postVisit(@NotNull VisitContext visitContext) {
        if (visitContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

}
