package norterex;

// Features switched on by system properties.
public final class FeatureFlags {

    // whether SVN repositories are offered for cloning (-Dnorterex.svn=true)
    public static final boolean svnEnabled = Boolean.getBoolean("norterex.svn");
}
