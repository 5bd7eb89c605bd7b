package norterex;

// Labels of the Conflict Solver command.
public final class ConflictSolverTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Conflict Solver");
    }
}
