package norterex;

// SVN properties are converted to .gitattributes only for files up to this size (in bytes).
public final class SvnGitAttributes {

    // the launcher's setting; nothing here converts SVN properties
    public static void setSizeThreshold(int bytes) {
    }
}
