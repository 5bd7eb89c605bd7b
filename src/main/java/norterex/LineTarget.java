package norterex;

// A tab that can scroll to (and select) a line of its file.
public interface LineTarget {
    // line is 0-based
    void goToLine(int line);
}
