package norterex;

import java.io.IOException;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Builds the default message of a commit that brings one branch into another.
final class CommitMessages {
    // the header (default: "Merge branch '<source>' into <target>"), then the subjects of the commits source brings
    @NotNull
    static String buildDefault(@NotNull BranchRef2 source, @NotNull BranchRef2 target, @NotNull ClientSession session, @Nullable String header,
                               @NotNull CancellationToken cancellation) throws ApiException3 {
        RepoContext2 repo = session.getRepoContext();
        StringBuilder message = new StringBuilder(header != null ? header : "Merge branch '" + source.getShortName() + "' into " + target.getShortName());
        GitObjectId sourceId = repo.resolve(source);
        GitObjectId targetId = repo.resolve(target);
        if (sourceId == null) {
            return message.toString();
        }
        message.append("\n");
        try (RevWalk walk = new RevWalk(repo.getRepository())) {
            walk.sort(org.eclipse.jgit.revwalk.RevSort.TOPO);  // walks all first: with clock skew a walk by the dates takes commits of the target
            walk.markStart(walk.parseCommit(ObjectIds.toHash(sourceId)));
            if (targetId != null) {
                walk.markUninteresting(walk.parseCommit(ObjectIds.toHash(targetId)));
            }
            for (RevCommit commit : walk) {
                if (cancellation.isCancelled()) {
                    throw new UserCancelledException();
                }
                message.append("\n* ").append(commit.getShortMessage());
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        return message.toString();
    }
}
