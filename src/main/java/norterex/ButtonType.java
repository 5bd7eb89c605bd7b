package norterex;

// The role of a dialog button; decides its position in the button bar.
public enum ButtonType {
    AFFIRMATION,
    OTHER,
    CANCEL
}
