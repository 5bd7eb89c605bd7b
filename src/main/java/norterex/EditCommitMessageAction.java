/*
 * Rewrites the message of the last commit through the session's add, commit and remove commands. A
 * caller constructs the action with a subject and an optional body. When it runs, executeFor
 * checks its arguments and hands them to the static editCommitMessage, together with the session
 * and the tool context's fetch mode. editCommitMessage builds the full message, creates a
 * temporary file and drives the four commands against it in a fixed order on one progress
 * listener.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditCommitMessageAction extends RepositoryTask {
  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.commit.editMessage");

  private final String subject;
  /**
   * May be null or empty; editCommitMessage then commits the subject alone.
   */
  private final String body;

  public static void editCommitMessage(@NotNull String subject, @Nullable String body, ClientSession clientSession, FetchMode fetchMode, ProgressListener progressListener) throws ApiException3 {
    if(subject == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // The body is appended directly after the subject with no separator added, so subject "Fix
      // x" and body "\n\nDetails" give "Fix x\n\nDetails".
      StringBuilder message = new StringBuilder();
      message.append(subject);
      if(body != null && body.length() > 0) {
        message.append(body);
      }

      String fullMessage = message.toString();

      try {
        // Amends the last commit with a temporary file, then removes the file and amends again.
        ProjectEntry2 project = clientSession.getProject();
        // The file is created in the project's temp directory and converted with toRepoPath, and
        // the same one-element list is passed to all four commands.
        List files = Collections.singletonList(project.toRepoPath(EnvVarParser.createTempFile("edit-commit-message.", ".tmp", project.getTempDirectory())));
        // Each step gets its own slot of the progress range, 0, 1, 2 and 3 out of 4, in call
        // order.
        clientSession.getAddCommand().execute(files, true, fetchMode, SubProgress.rangeAndStart(progressListener, 0L, 4L));
        clientSession.getCommitCommand().execute(files, fullMessage, true, false, false, fetchMode, SubProgress.rangeAndStart(progressListener, 1L, 4L));
        clientSession.getRemoveCommand().execute(files, false, false, fetchMode, SubProgress.rangeAndStart(progressListener, 2L, 4L));
        clientSession.getCommitCommand().execute(files, fullMessage, true, false, false, fetchMode, SubProgress.rangeAndStart(progressListener, 3L, 4L));
      } catch (IOException e) {
        // Only an IOException, from the temp file or a command, is wrapped with this fixed text
        // and its message; an ApiException3 from a command passes through as it is.
        throw new ApiException3("Could not edit the commit message.", e.getMessage());
      }
    }
  }

  /**
   * Java requires the super call first, so the singleton settings collection is built before the
   * null checks below run.
   */
  public EditCommitMessageAction(@NotNull ConnectionSettings settings, @NotNull String subject, @Nullable String body) {
    super(Collections.singleton(settings), true);
    if(settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(subject == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else {
      this.subject = subject;
      this.body = body;
    }
  }

  /**
   * Fails on the first null argument, naming its index 0 to 5; listener and cancellationToken are
   * not used, and null is returned once editCommitMessage has finished.
   */
  @Override
  protected EdtTask executeFor(@NotNull ToolItem model, @NotNull ClientSession clientSession, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken) throws ApiException3 {
    if(model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(clientSession == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if(toolContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if(listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else if(progressListener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
    } else if(cancellationToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
    } else {
      LOG.debug("Set commit message for " + model + " to " + this.subject);
      editCommitMessage(this.subject, this.body, clientSession, toolContext.getFetchMode(), progressListener);
      return null;
    }
  }
}
