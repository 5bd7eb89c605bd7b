/*
 * Menu action that opens the dialog for adding a comment, offering the repositories of the given
 * branch provider, and hands the dialog to an AddCommentCallback. The callback gets this action
 * itself, so it reads the commit id, index, path and connection settings kept in the fields.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class AddLineCommentAction extends MenuBuilder {
  final HostingCommentProvider owner;
  final BranchProvider2 provider;
  final CertificateStore executor;
  final GitObjectId key;
  final int index;
  final RepoPath range;
  final ConnectionSettings context;

  AddLineCommentAction(HostingCommentProvider owner, String txt, BranchProvider2 provider, CertificateStore executor, GitObjectId key, int index, RepoPath range, ConnectionSettings context) {
    super(txt);
    this.owner = owner;
    this.provider = provider;
    this.executor = executor;
    this.key = key;
    this.index = index;
    this.range = range;
    this.context = context;
  }

  @Override
  protected void perform() {
    // A new list holding the provider's repositories, so the dialog gets its own list.
    List allRefs = new ArrayList(BranchProvider2.getRepositories(provider));
    ItemTask task = ItemTask.createAddDialog(allRefs, owner.providerName, owner.preferences.getDialogParent(), executor);

    // start comment dialog
    task.setCallback(new AddCommentCallback(this, task));
  }
}
