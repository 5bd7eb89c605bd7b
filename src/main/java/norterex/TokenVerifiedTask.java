/*
 * Second step of the token check that GitLabConfigPage.verifyThen starts. It copies the token
 * typed in the page at that moment into the AuthInfo and starts verification, and
 * TokenVerifiedFollowUp runs the success callback afterwards.
 */
package norterex;

class TokenVerifiedTask extends ActionListener {
	final GitLabConfigPage page;
	final AuthInfo task;
	final ResultListener request;
	final Runnable onSuccess;

	TokenVerifiedTask(GitLabConfigPage page, AuthInfo task, ResultListener request, Runnable onSuccess) {
		this.page = page;
		this.task = task;
		this.request = request;
		this.onSuccess = onSuccess;
	}

	@Override
	public void handle() {
		task.setToken(page.tokenField.getPassword());
		task.verify(request, new TokenVerifiedFollowUp(this));
	}
}
