package norterex;

// How the settings of a repository root were kept by older versions: shared with all users of the repository, or local.
public enum RootSettingsMode {
    shared,
    local
}
