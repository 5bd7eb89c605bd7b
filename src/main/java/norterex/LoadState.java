package norterex;

// Whether a repository model could be read from its repository (OK), or only stands for the directory because the
// repository was not (yet) readable, e.g. a model built without a loaded repository context.
public enum LoadState {
    OK,
    UNAVAILABLE
}
