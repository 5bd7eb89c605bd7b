/*
 * Runs the background fetch for each repository entry given by BackgroundFetcher.run, with state
 * reporting on and generator off. A failure becomes an error message on the task context instead
 * of propagating, and executeFor always returns null.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FetchTask extends RepositoryTask implements BackgroundOperation {

  final BackgroundFetcher owner;

  public FetchTask(BackgroundFetcher owner, Set set) {
    super(set, false);
    this.owner = owner;
  }

  @Override
  @Nullable
  protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
    try {
      BackgroundFetcher.fetchRepository(entry.getEntry(), true, false, SessionSource.of(session), owner.progress, context.getFetchMode());
    } catch (ApiException3 e) {
      String dontCare = e.getMessage();
      // A failure with no message is still recorded, as "<unknown>".
      context.addError(dontCare != null ? dontCare : "<unknown>");
    }

    return null;
  }
}
