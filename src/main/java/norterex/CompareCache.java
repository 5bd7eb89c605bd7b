package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// How the compared files are read (encoding, line separator of their repository), kept by file name.
public class CompareCache {
    private final Map<String, FileText> contents = new HashMap<>();

    // the item's repository's file text settings; with useCache those read for the same name before
    @NotNull
    public synchronized FileText get(@NotNull ToolItem item, boolean useCache) {
        FileText content = useCache ? contents.get(item.getName()) : null;
        if (content == null) {
            RepoContext2 repo = RepoContext2.of(item.getEntry().getDirectory());
            try (Repository repository = repo.getRepository()) {
                content = FileText.load(repo);
            }
            contents.put(item.getName(), content);
        }
        return content;
    }

    // whether the settings of a file of that name were read before
    public synchronized boolean isCached(@NotNull String name) {
        return contents.containsKey(name);
    }
}
