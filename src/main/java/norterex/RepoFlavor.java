package norterex;

// What kind of repository a model describes: a plain Git repository, or one of the special layouts.
public enum RepoFlavor {
    STANDARD
}
