package norterex;

import org.jetbrains.annotations.NotNull;

// Shows the changes of a file (staged ones, or those of the working tree).
public interface FileActionHandler {
    void showChanges(@NotNull StatusFile file, @NotNull ChangesSide side);
}
