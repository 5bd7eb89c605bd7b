package norterex;

// An area of a window that views are shown in.
public interface Panel {
}
