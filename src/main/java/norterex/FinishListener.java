package norterex;

// Told when a wizard's operation (e.g. adding a submodule) has finished.
public interface FinishListener {
    void finish();
}
