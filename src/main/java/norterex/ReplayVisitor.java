package norterex;

import org.jetbrains.annotations.NotNull;

class ReplayVisitor implements TreeVisitor {

    final DirectoryNode target;
    final ModelRefresher owner;

    ReplayVisitor(ModelRefresher owner, DirectoryNode target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public VisitResult visit(@NotNull VisitContext visitContext) {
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
