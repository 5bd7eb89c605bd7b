package norterex;

// SVN properties are converted to .gitattributes only for files up to this size (in bytes).
public final class SvnGitAttributes {

    private static volatile int sizeThreshold = 128 * 1024;

    private SvnGitAttributes() {
    }

    public static void setSizeThreshold(int bytes) {
        sizeThreshold = bytes;
    }
}
