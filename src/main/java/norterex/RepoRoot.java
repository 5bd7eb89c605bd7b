package norterex;

import org.jetbrains.annotations.NotNull;

// The root of a repository's working tree (the main repository or a submodule) as an item tools work on.
public interface RepoRoot extends ToolItem {
    // the refs and remotes of the repository as last loaded
    @NotNull
    RefCatalog getRefs();
}
