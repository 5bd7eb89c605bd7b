package norterex;

// The remembered answers of the commit dialog's confirmations ("don't ask again").
public interface CommitPreferencesHolder extends OptionStore {
}
