package norterex;

// Opens the clone dialog for an owner that receives the chosen clone (a CloneDialogCallback).
public interface ActionBinding {
}
