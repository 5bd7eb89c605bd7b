package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Knows the status of the repositories shown in the Repositories tree, looked up by repository directory.
public interface RepositoryStatusProvider {
    // whether the status of the repository is being determined right now
    boolean isRefreshing(@NotNull File directory);

    // the last known status, null if none is known yet; with refresh the status is determined anew
    @Nullable
    Status getStatus(@NotNull File directory, boolean refresh);

    // the listener is told when a status was determined anew
    void addListener(@NotNull StatusListener listener);

    // The status of one repository: its current branch and how it differs from its working tree and remote.
    final class Status {
        private final String branch;
        private final boolean bare;
        private final boolean changedLocally;
        private final int incomingCount;
        private final int outgoingCount;
        private final boolean remoteChanges;

        public Status(@Nullable String branch, boolean bare, boolean changedLocally, int incomingCount, int outgoingCount, boolean remoteChanges) {
            this.branch = branch;
            this.bare = bare;
            this.changedLocally = changedLocally;
            this.incomingCount = incomingCount;
            this.outgoingCount = outgoingCount;
            this.remoteChanges = remoteChanges;
        }

        // the current branch, the short commit id when detached, null for a bare repository
        @Nullable
        public String getBranch() {
            return branch;
        }

        public boolean isBare() {
            return bare;
        }

        // the working tree or the index has changes
        public boolean isChangedLocally() {
            return changedLocally;
        }

        // commits of the tracked branch not in the current branch
        public int getIncomingCount() {
            return incomingCount;
        }

        // commits of the current branch not in the tracked branch
        public int getOutgoingCount() {
            return outgoingCount;
        }

        // the remote repository has commits that were not fetched yet
        public boolean hasRemoteChanges() {
            return remoteChanges;
        }
    }
}
