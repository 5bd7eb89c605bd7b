package norterex;

import java.util.Locale;

// Which operating system we run on.
public final class OsUtil {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac") || OS_NAME.startsWith("darwin");
    }

    public static boolean isMacOS() {
        return isMac();
    }

    public static boolean isMacOs() {
        return isMac();
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    // Any Unix-like system, including macOS.
    public static boolean isUnix() {
        return !isWindows();
    }

    // Ignore-file lines written here must have their Windows path separators ('\\') turned into '/'.
    public static boolean needsEscaping() {
        return isWindows();
    }
}
