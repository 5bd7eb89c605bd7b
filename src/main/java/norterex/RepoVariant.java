package norterex;

// The layout variant of a repository a model was read from; DEFAULT is the ordinary working tree with its .git
// directory, which is what a model built from cached scan results assumes.
public enum RepoVariant {
    DEFAULT
}
