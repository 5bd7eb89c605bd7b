package norterex;

// How the commits of a log are (re)loaded.
public enum LoadMode {
    // read everything again, dropping what is cached
    CLEAN,
    // reload even when the roots did not change
    FORCE,
    // load only what is not loaded yet
    ON_DEMAND,
    // nothing is loaded (a model set up only for its refs)
    DUMMY
}
