package norterex;

// A view whose panes can be laid out side by side (horizontal) or one above the other.
public interface OrientationAware {
    boolean isHorizontalLayout();
}
