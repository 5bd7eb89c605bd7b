package norterex;

// What a project view currently shows: nothing yet, Git or Mercurial repositories.
public enum ViewMode {
    NONE,
    GIT,
    HG
}
