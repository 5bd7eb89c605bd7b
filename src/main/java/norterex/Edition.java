package norterex;

// What the installed licence allows: everything, or (without a licence) only the limited evaluation.
public enum Edition {
    FULL,
    EVALUATION;

    public boolean isLimited() {
        return this == EVALUATION;
    }
}
