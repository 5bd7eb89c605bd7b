package norterex;

// Kind of wizard: DEFAULT wizards offer Back, Next, Finish and Cancel.
public enum WizardType {
    DEFAULT
}
