package norterex;

import org.jetbrains.annotations.NotNull;

// Receives the clone the user confirmed in a CloneDialog.
public interface CloneDialogCallback {

    void cloneConfirmed(@NotNull CloneTask dialog);
}
