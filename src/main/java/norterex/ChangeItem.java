package norterex;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

// A commit shown in the annotate (blame) view: the commit a line was last changed in.
public interface ChangeItem {
    @Nullable
    Date getDate();

    @Nullable
    String getHeadline();

    @Nullable
    String getMessage();

    // the path of the file in this commit; null if unknown
    @Nullable
    RepoPath getPath();

    // whether this stands for the commits earlier than the loaded history
    boolean isEarlier();
}
