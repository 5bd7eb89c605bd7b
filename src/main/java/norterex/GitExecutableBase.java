package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Common part of the executable wrappers: the executable file and version comparisons.
public abstract class GitExecutableBase {
    private final File file;
    private boolean versionRead;
    private String version;

    protected GitExecutableBase(@Nullable File file, @NotNull ProcessSettings settings) {
        this.file = file;
    }

    @Nullable
    public File getFile() {
        return file;
    }

    // The version number the executable reports (e.g. "2.39.2"), null if it reports none; read once.
    @Nullable
    public synchronized String readVersion() {
        if (!versionRead) {
            version = parseVersion();
            versionRead = true;
        }
        return version;
    }

    @Nullable
    protected abstract String parseVersion();

    // Identifies the processes started for this executable.
    @NotNull
    public Object getKey() {
        return this;
    }

    @NotNull
    public CancellationToken wrap(@Nullable CancellationToken token) {
        return token != null ? token : CancellationToken.NEVER;
    }

    // Whether the version (e.g. "git version 2.39.2") is older than the minimum version ("1.8.2").
    public static Boolean isOlderThan(@NotNull String version, @NotNull String minimumVersion) {
        return compare(version, minimumVersion) < 0;
    }

    // Whether the version is at least the preferred version.
    public static boolean isCompatible(@NotNull String version, @NotNull String preferredVersion) {
        return compare(version, preferredVersion) >= 0;
    }

    private static int compare(@NotNull String version, @NotNull String other) {
        final int[] a = parse(version);
        final int[] b = parse(other);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            final int x = i < a.length ? a[i] : 0;
            final int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    // The numbers of the first dotted number sequence in the text.
    private static int[] parse(@NotNull String version) {
        final java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d+(\\.\\d+)*").matcher(version);
        if (!matcher.find()) {
            return new int[0];
        }
        final String[] parts = matcher.group().split("\\.");
        final int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    // whether there is an executable file (one was found or configured)
    public boolean isAvailable() {
        return file != null;
    }
}
