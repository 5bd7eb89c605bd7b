package norterex;

// Told when the Add Submodule wizard finished: creates the submodule.
public interface SubmoduleFactory extends FinishListener {
}
