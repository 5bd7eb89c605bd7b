package norterex;

import org.jetbrains.annotations.NotNull;

// Context of a view (compare view, wizard) that actions operate on.
public interface ViewContext extends EditorPane {
    void copy();

    void selectAll();

    // Opens the find bar of the view.
    void find();

    void findNext();

    void findPrevious();

    // Takes the change block at the caret from the left or right side; both: then appends the other side's block too.
    void takeChanges(boolean fromLeft, boolean both);

    void gotoDiff(boolean next);

    boolean isLeftOverRight();

    void setLeftOverRight(boolean leftOverRight);

    void showSettings(@NotNull CertificateStore window);
}
