package norterex;

// Creates the pages of the Add Submodule wizard and attaches them to the wizard.
public interface StashFactory extends PageHost {
}
