package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.submodule.SubmoduleStatus;
import org.eclipse.jgit.submodule.SubmoduleStatusType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The Git submodules (.gitmodules) of the working tree of an SvnConfig, with their state.
public final class SvnExternalList {
    private final List<SvnExternalItem> items;

    private SvnExternalList(@NotNull List<SvnExternalItem> items) {
        this.items = items;
    }

    // baseUrl: the URL relative submodule URLs refer to; the state is read from the working tree alone
    @NotNull
    public static SvnExternalList load(@NotNull SvnConfig config, @Nullable CloneUrl baseUrl) throws ApiException3 {
        List<SvnExternalItem> items = new ArrayList<>();
        // built from the work tree, so that a submodule's .git file leads to its repository
        try (Repository repository = new FileRepositoryBuilder().setWorkTree(config.workTree).setFS(config.fs).setMustExist(true).build();
             Git git = Git.wrap(repository)) {
            for (Map.Entry<String, SubmoduleStatus> entry : git.submoduleStatus().call().entrySet()) {
                SubmoduleStatusType type = entry.getValue().getType();
                Boolean modified = type == SubmoduleStatusType.INITIALIZED ? Boolean.FALSE
                        : type == SubmoduleStatusType.REV_CHECKED_OUT ? Boolean.TRUE : null;
                items.add(new SvnExternalItem(RepoPath.of(entry.getKey()), modified));
            }
        } catch (IOException | GitAPIException e) {
            throw new ApiException3(e);
        }
        return new SvnExternalList(items);
    }

    @NotNull
    public List getItems() {
        return items;
    }
}
