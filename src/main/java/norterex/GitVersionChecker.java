package norterex;

import org.jetbrains.annotations.NotNull;

// Whether the Git executable can work with SVN submodules ("git svn"; Git 1.8 or newer).
public final class GitVersionChecker {
    public static boolean isSupported(@NotNull GitExecutable git) {
        String version = git.getFile() != null ? git.readVersion() : null;
        if (version == null) {
            return false;
        }
        String[] parts = version.split("\\.");
        try {
            int major = Integer.parseInt(parts[0].trim());
            return major > 1 || major == 1 && parts.length > 1 && Integer.parseInt(parts[1].trim()) >= 8;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
