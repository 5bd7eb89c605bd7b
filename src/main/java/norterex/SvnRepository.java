package norterex;

// Repositories cloned from Subversion (git-svn).
public final class SvnRepository {
    public static final String TYPE = "svn";
    // what the repository (its type, see ClientSession.Info) must support to take SVN externals as submodules itself
    public static final String CAPABILITY = TYPE;
}
