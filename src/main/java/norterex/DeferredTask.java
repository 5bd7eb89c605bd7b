/*
 * Holds a commit action, a filtered change selection and a certificate store; when run, it passes
 * the selection and the store to commitStatus.
 */
package norterex;

class DeferredTask implements Runnable {
	final CommitAction action;
	final ChangeSelection filteredChanges;
	final CertificateStore vc;

	DeferredTask(CommitAction action, final ChangeSelection filteredChanges, CertificateStore vc) {
		this.action = action;
		this.filteredChanges = filteredChanges;
		this.vc = vc;
	}

	@Override
	public void run() {
		this.action.commitStatus(this.filteredChanges, this.vc);
	}
}
