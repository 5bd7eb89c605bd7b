/*
 * Decides, in the background, what follows a request to edit the last commit message. run casts
 * its options and calls readLastCommitMessage, which opens a client session for commitSource, lets
 * createResult inspect the head commit, and closes the session whenever open returned one. The
 * returned EdtTask later runs on the UI thread as one of three results: a no-commit warning, a
 * pushed-commit warning or the edit dialog. Those results read commitSource, commitTarget,
 * repoState and taskQueue from this task, so these fields are package-visible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ReadLastCommitMessageTask implements ActionHandler {
  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.commit");

  final ConnectionSettings commitSource;
  final TaskRunner commitTarget;
  final ViewRegistry repoState;
  private final EditOptions editOptions;
  /**
   * Taken from the host when the task is built; EditDialogCallback schedules the commit action on
   * it.
   */
  final TaskQueue taskQueue;

  public ReadLastCommitMessageTask(ConnectionSettings commitSource, TaskRunner commitTarget, ActionHost helper, ViewRegistry repoState, EditOptions editOptions) {
    this.commitSource = commitSource;
    this.commitTarget = commitTarget;
    this.repoState = repoState;
    this.editOptions = editOptions;
    this.taskQueue = helper.getTaskQueue();
  }

  public EdtTask readLastCommitMessage(@NotNull RefreshOptions2 refreshOptions, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore certificateStore) throws ApiException3 {
    if(refreshOptions == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(progressListener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if(cancellationToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if(certificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      LOG.debug("read last commit message for " + this.commitSource.getDisplayName());
      ClientSession clientSession = refreshOptions.open(this.commitSource);
      // primaryError records a failure of createResult, so that a failure of close is attached to
      // it as suppressed instead of replacing it; after success, a close failure propagates by
      // itself.
      Throwable primaryError = null;

      EdtTask result;
      try {
        result = this.createResult(clientSession, cancellationToken);
      } catch (Throwable e) {
        primaryError = e;
        throw e;
      } finally {
        if(clientSession != null) {
          if(primaryError != null) {
            try {
              clientSession.close();
            } catch (Throwable suppressed) {
              primaryError.addSuppressed(suppressed);
            }
          } else {
            clientSession.close();
          }
        }

      }

      return result;
    }
  }

  @Nullable
  private EdtTask createResult(ClientSession clientSession, CancellationToken cancellationToken) throws ApiException3 {
    RepoContext2 repoContext = clientSession.getRepoContext();
    GitObjectId headCommitId = repoContext.getHeadCommit();
    // A null pushed, like a null head commit id, leads to NoEditResult below.
    Boolean pushed = BranchTracking.isFullyMerged(clientSession, cancellationToken);
    if(headCommitId != null && pushed != null) {
      // A pushed commit is editable only when the commit settings allow changing pushed commits;
      // an unpushed commit is always editable.
      if(pushed.booleanValue() && !this.editOptions.getCommitSettings().isModifyPushedAllowed()) {
        return new PushedCommitWarningResult(this);
      } else {
        CommitDescriptor dummyCommit = Assertions.notNull(repoContext.getCommit(headCommitId));
        String subjectLine = dummyCommit.getSubjectLine();
        String message = dummyCommit.getMessageBody();
        CommitEditorInfo info = CommitMessageEditors.loadEditorInfo(clientSession);
        // The editor text is loaded without progress reporting.
        String footer = CommitMessageEditors.loadEditorText(clientSession, ProgressListener.NONE);
        // The constructor's subject, body and footer slots receive, in this order, the loaded
        // editor text, the subject line and the message body; EditDialogResult and
        // EditDialogCallback use them under those field names.
        return new EditDialogResult(this, info, footer, subjectLine, message);
      }
    } else {
      return new NoEditResult(this);
    }
  }

  @Override
  public EdtTask run(@NotNull Object refreshOptions, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore certificateStore) throws ApiException3 {
    if(refreshOptions == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(progressListener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if(cancellationToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if(certificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      // The options object must be a RefreshOptions2; any other type fails with
      // ClassCastException.
      return this.readLastCommitMessage((RefreshOptions2) refreshOptions, progressListener, cancellationToken, certificateStore);
    }
  }
}
