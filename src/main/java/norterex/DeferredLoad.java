/*
 * Captures a commit action, a root node and a certificate store, so that running it later calls
 * commitRepositoryWithPrompt with them.
 */
package norterex;

class DeferredLoad implements Runnable {
	final CommitAction action;
	final NodeRef rootNode;
	final CertificateStore vc;

	DeferredLoad(CommitAction action, final NodeRef rootNode, CertificateStore vc) {
		this.action = action;

		this.rootNode = rootNode;
		this.vc = vc;
	}

	@Override
	public void run() {
		this.action.commitRepositoryWithPrompt(this.rootNode, this.vc);
	}
}
