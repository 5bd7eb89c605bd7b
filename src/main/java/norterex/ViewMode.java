package norterex;

// What a project view currently shows: nothing yet, Git or Mercurial repositories;
// for the blame window, which of its perspectives it shows (same names as Perspective).
public enum ViewMode {
    NONE,
    GIT,
    HG,
    blame,
    blameOrigin,
    origins,
    log
}
