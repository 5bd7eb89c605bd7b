package norterex;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Locates the installation directory and the user's per-product directories.
public final class PathUtil {
    // The directory the program is installed in: the one holding the lib directory with our jar
    // (or the jar itself), or the build output's parent when run from classes.
    @NotNull
    public static File getInstallationDir() {
        try {
            File location = new File(PathUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File dir = location.getParentFile();
            if (dir != null && dir.getName().equals("lib") && dir.getParentFile() != null) {
                dir = dir.getParentFile();
            }
            return dir != null ? dir.getAbsoluteFile() : new File(".").getAbsoluteFile();
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            return new File(System.getProperty("user.dir")).getAbsoluteFile();
        }
    }

    // Resolves a settings path template: absolute paths stay, "~/" starts at the user's home,
    // other paths are relative to the user's config directory ($XDG_CONFIG_HOME or ~/.config);
    // an empty template means the product's own directory there.
    @NotNull
    public static File resolve(@NotNull String productName, @NotNull String templatePath) {
        String home = System.getProperty("user.home");
        if (templatePath.equals("~")) {
            return new File(home);
        }
        if (templatePath.startsWith("~/")) {
            return new File(home, templatePath.substring(2));
        }
        File path = new File(templatePath);
        if (path.isAbsolute()) {
            return path;
        }
        String xdg = System.getenv("XDG_CONFIG_HOME");
        File configHome = xdg != null && !xdg.isEmpty() ? new File(xdg) : new File(home, ".config");
        return templatePath.isEmpty() ? new File(configHome, productName.toLowerCase()) : new File(configHome, templatePath);
    }

    // Resolves a relative path (which may start with "..") against a base path; null when it leaves the root.
    @Nullable
    public static RepoPath resolve(@NotNull RepoPath base, @NotNull RepoPath relative) {
        java.util.Deque<String> segments = new java.util.ArrayDeque<>();
        for (String segment : base.getPath().split("/")) {
            segments.addLast(segment);
        }
        for (String segment : relative.getPath().split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                if (segments.isEmpty()) {
                    return null;
                }
                segments.removeLast();
            } else {
                segments.addLast(segment);
            }
        }
        return RepoPath.of(String.join("/", segments));
    }

    // The path of the file relative to the root directory; the root path for the root itself, null when the
    // file is not below the root.
    @Nullable
    public static RepoPath getRelativePath(@NotNull File root, @NotNull File file) {
        String rootPath = root.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        if (filePath.equals(rootPath)) {
            return RepoPath.ROOT;
        }
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        if (!filePath.startsWith(prefix)) {
            return null;
        }
        return RepoPath.of(filePath.substring(prefix.length()).replace(File.separatorChar, '/'));
    }

    // As getRelativePath, for the canonical files (symbolic links resolved).
    @Nullable
    public static RepoPath getRelativePathCanonical(@NotNull File root, @NotNull File file) throws java.io.IOException {
        return getRelativePath(root.getCanonicalFile(), file.getCanonicalFile());
    }

    // the file's path as shown to the user: absolute, the home directory as ~
    @NotNull
    public static String getDisplayPath(@NotNull File file) {
        String path = file.getAbsolutePath();
        String home = System.getProperty("user.home");
        return path.startsWith(home + File.separator) ? "~" + path.substring(home.length()) : path;
    }

    // the path and its upper directories below the root, the topmost first (none for the root)
    @NotNull
    public static java.util.List<RepoPath> ancestors(@NotNull RepoPath path) {
        java.util.LinkedList<RepoPath> result = new java.util.LinkedList<>();
        for (RepoPath p = path; p != null && !p.isRoot(); p = p.getParent()) {
            result.addFirst(p);
        }
        return result;
    }
}
