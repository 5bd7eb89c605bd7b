package norterex;

// What the Add Submodule wizard is opened from: it supplies the settings source of the wizard.
public interface StashOptionsFactory extends WizardOwner {
}
