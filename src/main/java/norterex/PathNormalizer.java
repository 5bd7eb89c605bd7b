package norterex;

import org.eclipse.jgit.util.RawParseUtils;
import org.jetbrains.annotations.NotNull;

// Splits the raw paths of a tree walk into directory and name; the base name is the name in precomposed unicode
// form when normalizing, else the name itself.
final class PathNormalizer {
    private final char separator;
    private final boolean normalizeUnicode;
    private RepoPath path;
    private RepoPath directory;
    private String name;
    private String baseName;

    PathNormalizer(char separator, boolean normalizeUnicode) {
        this.separator = separator;
        this.normalizeUnicode = normalizeUnicode;
    }

    void feed(@NotNull byte[] raw) {
        String text = RawParseUtils.decode(raw);
        int index = text.lastIndexOf(separator);
        path = RepoPath.of(text);
        directory = index < 0 ? RepoPath.ROOT : RepoPath.of(text.substring(0, index));
        name = text.substring(index + 1);
        baseName = normalizeUnicode ? PathEncoder.encode(name) : name;
    }

    RepoPath getPath() {
        return path;
    }

    RepoPath getDirectory() {
        return directory;
    }

    String getName() {
        return name;
    }

    RepoPath getBase() {
        return RepoPath.of(baseName);
    }

    String getBaseName() {
        return baseName;
    }
}
