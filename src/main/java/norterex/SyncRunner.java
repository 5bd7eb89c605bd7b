package norterex;

import java.util.HashMap;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SyncRunner extends ProcessorBase {
  final boolean pushFirst, autoConfirmed;
  final SyncCommand owner;

  SyncRunner(SyncCommand owner, Set set, CommitSelectionModel selection, CommandEnvironment environment, OperationSettings settings, MenuBuilder menuBuilder, boolean pushFirst,
      boolean autoConfirmed) {
    this.owner = owner;
    this.pushFirst = pushFirst;
    this.autoConfirmed = autoConfirmed;
    super(set, selection, environment, settings, menuBuilder);
  }

  @Override
  protected boolean processRepositories(@NotNull Set repositories) {
    CertificateStore ownerDialog = ((SyncCommand)owner).environment.getParentContext();
    if (!RepositoryCommand.checkRepositories(repositories, SyncTexts.title(), ownerDialog)) return true;

    owner.syncNext(repositories.iterator(), ownerDialog, new HashMap(), pushFirst, autoConfirmed);

    return true;
  }
}
