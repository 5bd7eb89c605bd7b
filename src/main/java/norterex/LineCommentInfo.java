package norterex;

// A comment that belongs to a line (1-based) of a file.
public interface LineCommentInfo {
    int getLine();
}
