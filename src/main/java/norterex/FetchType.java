package norterex;

// Whether updating a submodule fetches from its remotes: never, only when the recorded commit is missing, or always.
public enum FetchType {
    off,
    on,
    always
}
