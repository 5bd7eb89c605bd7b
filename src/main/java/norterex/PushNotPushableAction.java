/*
 * EDT task that shows an asynchronous message saying that the handler's commit, by its formatted
 * id, can no longer be pushed, and that the repository information may have been outdated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PushNotPushableAction implements EdtTask {
	final PushCommitsHandler context;

	PushNotPushableAction(PushCommitsHandler context) {
		this.context = context;
	}

	@Override
	public void runInEdt(@NotNull CertificateStore store) {
		Dialogs.showAsyncMessage(PushTexts.getPushCommitsTitle(), "Commit " + FormatUtil.formatId(this.context.commit.getCommitId()) + " is not pushable anymore.", "Probably you have invoked Push on outdated information. This may occur when invoking quickly after modifying the repository when the Refresh is still progressing.", false, store);
	}
}
