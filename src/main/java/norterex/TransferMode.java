package norterex;

// How a change block of a compare moves between the sides: apply copies the side's lines to the other side,
// revert gives the side the other side's lines back.
public enum TransferMode {
    // the right side takes the left side's lines (e.g. an index change applied to the working tree)
    APPLY_LEFT,
    // the left side takes the right side's lines (e.g. a working tree change staged)
    APPLY_RIGHT,
    // the left side's change is reverted to the right side's lines
    REVERT_LEFT,
    // the right side's change is reverted to the left side's lines (e.g. a working tree change discarded)
    REVERT_RIGHT
}
