package norterex;

// Where an ignore file comes from: the user's global excludes file, the repository's .git/info/exclude, or a .gitignore
// in the working tree.
public enum IgnoreSource {
    GLOBAL,
    EXCLUDE,
    LOCAL
}
