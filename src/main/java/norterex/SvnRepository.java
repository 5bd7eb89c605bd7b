package norterex;

// Repositories cloned from Subversion (git-svn).
public final class SvnRepository {
    public static final String TYPE = "svn";

    private SvnRepository() {
    }
}
