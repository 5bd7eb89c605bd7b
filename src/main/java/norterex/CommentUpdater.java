/*
 * Runs a batch of comment operations for one remote. write looks up the comments grouped under
 * that remote in the shared MultiMap, asks the writer for a per-comment operation and runs each
 * one in turn with the same arguments it received.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class CommentUpdater implements PullRequestMerger{
  final MultiMap commentBatch;
  final PullRequestOperationFactory writer;
  final HostingCommentProvider owner;

  CommentUpdater(HostingCommentProvider provider, MultiMap cm, PullRequestOperationFactory writer) {
    this.owner = provider;
    this.commentBatch = cm;
    this.writer = writer;
  }

  @Override
  public void write(@NotNull ConnectionSettings client, @NotNull RepositoryHandle remote, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg log, @NotNull ItemConsumer progress, @NotNull ProgressListener ws, @NotNull CancellationToken cancel, @NotNull CertificateStore auditLog) throws IOException, ApiException3 {
    // for each comment operation
    for (Object entry : commentBatch.get(remote)) {
      HostingComment c  = (HostingComment) entry;
      // Each comment gets its own operation built from the owner's current filter and certificate
      // store. If one write throws, the remaining comments for this remote are not processed.
      PullRequestMerger du = writer.createBranchOperation(c, client, remote, owner.commentFilter, owner.taskRunner.getCertificateStore());
      du.write(client, remote, session, context, log, progress, ws, cancel, auditLog);
    }
  }
}
