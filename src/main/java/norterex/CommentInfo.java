package norterex;

import org.jetbrains.annotations.NotNull;

// What the log shows for a commit's comments: their text (e.g. as tool tip) and whether the commit is starred.
public interface CommentInfo {
    @NotNull
    String getText();

    boolean isStarred();
}
