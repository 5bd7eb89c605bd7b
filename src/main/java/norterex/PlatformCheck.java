package norterex;

// Whether the checks for platform specific repository problems (line endings, file name encoding, working trees
// that cannot be resolved) apply: they concern Windows.
public final class PlatformCheck {
    public static boolean isSupported() {
        return OsUtil.isWindows();
    }
}
