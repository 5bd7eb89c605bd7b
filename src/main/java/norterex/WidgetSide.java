package norterex;

// Which side(s) of a split widget are shown.
public enum WidgetSide {
    left, right, both
}
