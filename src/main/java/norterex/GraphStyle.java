package norterex;

// How the log graph dates and orders its commits: by committer date (the default) or by author date.
class GraphStyle {
    static final GraphStyle DEFAULT = new GraphStyle(false);

    private final boolean authorDate;

    GraphStyle(boolean authorDate) {
        this.authorDate = authorDate;
    }

    public boolean isAuthorDate() {
        return authorDate;
    }
}
