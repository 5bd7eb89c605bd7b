package norterex;

import org.jetbrains.annotations.NotNull;

// Suggests the directory name of a new submodule from where it comes from.
public final class NameSuggestions {
    // the last segment of the URL's path, without ".git"
    @NotNull
    public static String suggest(@NotNull CloneUrl location) {
        String path = location.toString().replace('\\', '/');
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf(':')) + 1);
        return name.endsWith(".git") ? name.substring(0, name.length() - ".git".length()) : name;
    }

    @NotNull
    public static String suggest(@NotNull RemoteEntry remote) {
        return remote.getName();
    }
}
