package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// How an SVN submodule is cloned: from a Git repository (gitUrl), or with git-svn with the branch layout below its
// location (trunk, branches and tags; no trunk: the location itself is the only branch).
public final class ExternalSpec {
    public static final ExternalSpec DEFAULT = new ExternalSpec(null, "trunk", "branches", "tags");
    public static final ExternalSpec SINGLE = new ExternalSpec(null, null, null, null);

    @Nullable
    private final String gitUrl;
    @Nullable
    private final String trunk;
    @Nullable
    private final String branches;
    @Nullable
    private final String tags;

    public ExternalSpec(@Nullable String gitUrl, @Nullable String trunk, @Nullable String branches, @Nullable String tags) {
        this.gitUrl = gitUrl;
        this.trunk = trunk;
        this.branches = branches;
        this.tags = tags;
    }

    @Nullable
    public String getGitUrl() {
        return gitUrl;
    }

    // the layout options of "git svn clone"
    @NotNull
    public List<String> getCloneOptions() {
        List<String> options = new ArrayList<>();
        if (trunk != null) {
            options.add("--trunk=" + trunk);
            options.add("--branches=" + branches);
            options.add("--tags=" + tags);
        }
        return options;
    }
}
