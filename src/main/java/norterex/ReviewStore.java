package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// The review database of a repository, kept in its configuration: the remotes the review data is exchanged with
// are the values of review.remote, the users those of review.user; the review data itself is the ref refs/review/data,
// the data of a remote is fetched to refs/review/remotes/<remote>/data.
final class ReviewStore {
    static final String SECTION = "review";
    static final String REMOTE = "remote";
    static final String INITIALIZED = "initialized";
    static final String USER = "user";
    static final String DATA = "refs/review/data";

    private final RepoHandle repo;

    ReviewStore(@NotNull RepoHandle repo) {
        this.repo = repo;
    }

    @NotNull
    ReviewRemotes getRemotes() {
        Set<BranchConfig> remotes = new LinkedHashSet<>();
        for (String name : repo.getConfig().getStringList(SECTION, null, REMOTE)) {
            remotes.add(new BranchConfig(name));
        }
        return new ReviewRemotes(remotes);
    }

    @NotNull
    static String remoteRef(@NotNull String remote) {
        return "refs/review/remotes/" + remote + "/data";
    }

    // fetches the review data of the remote (if it has some) to its remote ref
    static void initializeRemote(@NotNull RemoteConfig remote, @NotNull RepoHandle repo, @NotNull FetchMode output) {
        try (Git git = Git.wrap(repo.getContext().getRepository())) {
            git.fetch().setRemote(remote.getName()).setRefSpecs(new RefSpec("+refs/review/*:refs/review/remotes/" + remote.getName() + "/*")).call();
            output.onMessage("Fetched the review data of " + remote.getName() + ".");
        } catch (GitAPIException e) {
            throw new ApiException("Fetching the review data of " + remote.getName() + " failed: " + e.getMessage(), e);
        }
    }

    // pushes the review data to the remote and exchanges it with the remote from now on
    void pushTo(@NotNull BranchConfig remote, @NotNull FetchMode output) {
        try (Git git = Git.wrap(repo.getContext().getRepository())) {
            if (git.getRepository().exactRef(DATA) != null) {
                FilesPushToAction.pushAndCheck(git.push().setRemote(remote.getName()).setRefSpecs(new RefSpec(DATA + ":" + DATA)));
                output.onMessage("Pushed the review data to " + remote.getName() + ".");
            }
            addRemote(remote);
        } catch (GitAPIException | IOException e) {
            throw new ApiException3("Initializing the review database of " + remote.getName() + " failed.", e.getMessage());
        }
    }

    // exchanges the review data with the remote from now on
    void addRemote(@NotNull BranchConfig remote) {
        List<String> remotes = new ArrayList<>(Arrays.asList(repo.getConfig().getStringList(SECTION, null, REMOTE)));
        if (!remotes.contains(remote.getName())) {
            remotes.add(remote.getName());
            set(REMOTE, remotes);
        }
    }

    void setInitialized(boolean initialized) {
        StoredConfig config = repo.getConfig();
        config.setBoolean(SECTION, null, INITIALIZED, initialized);
        save(config);
    }

    boolean isInitialized() {
        return repo.getConfig().getBoolean(SECTION, null, INITIALIZED, false);
    }

    // the users, one "alias = Name" a line
    @NotNull
    List<String> getUsers() {
        return Arrays.asList(repo.getConfig().getStringList(SECTION, null, USER));
    }

    void setUsers(@NotNull List<String> users) {
        set(USER, users);
    }

    // removes the configuration and the review refs
    void dispose() {
        StoredConfig config = repo.getConfig();
        config.unsetSection(SECTION, null);
        save(config);
        try {
            for (org.eclipse.jgit.lib.Ref ref : repo.getContext().getRepository().getRefDatabase().getRefsByPrefix("refs/review/")) {
                RefUpdate update = repo.getContext().getRepository().updateRef(ref.getName());
                update.setForceUpdate(true);
                if (update.delete().name().endsWith("FAILURE")) throw new IOException("Could not delete " + ref.getName());
            }
        } catch (IOException e) {
            throw new ApiException3("Deleting the review data failed.", e.getMessage());
        }
    }

    private void set(@NotNull String key, @NotNull List<String> values) {
        StoredConfig config = repo.getConfig();
        config.setStringList(SECTION, null, key, values);
        save(config);
    }

    private static void save(@NotNull StoredConfig config) {
        try {
            config.save();
        } catch (IOException e) {
            throw new ApiException3("Saving the repository configuration failed.", e.getMessage());
        }
    }
}
