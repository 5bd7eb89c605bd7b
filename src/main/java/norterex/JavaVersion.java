/*
 * Reports the running Java version and checks it against a version string by comparing feature
 * numbers only.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The version of the running Java and comparisons with "1.8", "9", "17.0.2" style versions.
public final class JavaVersion {

    @Nullable
    public static String getVersionString() {
        return System.getProperty("java.version");
    }

    public static boolean isAtLeast(@NotNull String version) {
        // Only the feature number counts, so on Java 17.0.2 isAtLeast("17.0.5") is true because
        // both reduce to 17.
        return compare(Runtime.version().feature(), normalizedFeature(version)) >= 0;
    }

    // "1.8" -> 8, "9" -> 9, "17.0.1" -> 17
    private static int normalizedFeature(@NotNull String version) {
        final String[] parts = version.split("[._\\-+]");
        final int first = Integer.parseInt(parts[0]);
        // A non-numeric first part makes parseInt throw, and a bare "1" stays 1.
        return first == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : first;
    }

    private static int compare(int a, int b) {
        return Integer.compare(a, b);
    }
}
