/*
 * Handles the repositories picked through SelectionDialogHandler for a sync. It checks them with
 * RepositoryCommand.checkRepositories, then starts the owner's syncNext chain with an empty target
 * map and the push-first and auto-confirm flags it was given.
 */
package norterex;

import java.util.HashMap;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SyncRunner extends SelectionDialogHandler {
  final boolean pushFirst, autoConfirmed;
  final SyncCommand owner;

  SyncRunner(SyncCommand owner, Set set, CommitSelectionModel selection, ActionHost environment, SyncSettings settings, MenuBuilder menuBuilder, boolean pushFirst,
      boolean autoConfirmed) {
    super(set, selection, environment, settings, menuBuilder);
    this.owner = owner;
    this.pushFirst = pushFirst;
    this.autoConfirmed = autoConfirmed;
  }

  @Override
  protected boolean handleSelection(@NotNull Set repositories) {
    CertificateStore ownerDialog = owner.environment.getCredentials();
    // This returns true even when the check fails, in which case no sync starts.
    if (!RepositoryCommand.checkRepositories(repositories, SyncTexts.title(), ownerDialog)) return true;

    owner.syncNext(repositories.iterator(), ownerDialog, new HashMap(), pushFirst, autoConfirmed);

    return true;
  }
}
