package norterex;

// What kind of repository an entry of the repositories view is.
public enum RepoKind {
    // a Git repository with a working tree
    GIT,
    // the default kind: a local repository the user works in
    DEFAULT,
    // a remote (or bare) repository that is only synchronized with
    REMOTE
}
