/*
 * Reacts to an option choice by committing. When the tracker filters, it calls commitChanges on
 * the stored changes directly. When unfiltered, it queues a RevisionCommitStep for the node's
 * root, or does nothing if the node is null.
 */
package norterex;

class OptionCallback implements OptionHandler {
	final CommitAction action;
	final StatusEntryList changes;
	final RepoModel node;
	final TrackingFilter tracker;
	final CertificateStore vc;

	OptionCallback(CommitAction action, TrackingFilter tracker, StatusEntryList changes, RepoModel node,
			CertificateStore vc) {
		this.action = action;

		this.tracker = tracker;
		this.changes = changes;
		this.node = node;
		this.vc = vc;
	}

	@Override
	public void handleOption(int parentIndex) {
		if (!this.tracker.unfiltered) {
			this.action.commitChanges(this.changes, this.node, this.vc);
			return;
		}
		if (this.node == null) {
			return;
		}
		final NodeRef root = this.node.toNode();

		this.action.context.getTaskQueue().enqueue(new RevisionCommitStep(this, root, this.action.repositoryManager.getSettings(), root));
	}
}
