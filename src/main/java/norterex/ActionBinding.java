package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the clone dialog for an owner that receives the chosen clone (a CloneDialogCallback).
public interface ActionBinding {

    void openCloneDialog(boolean remoteOnly, @NotNull DialogOwner owner);
}
