/*
 * When executed, selects the directory on the repository page as a new Git repository, marked by
 * the true final flag.
 */
package norterex;

import java.io.File;

class InitGitAction extends BackgroundAction {

	final File directory;
	final AddRepositoryPage repositoryPage;

	InitGitAction(AddRepositoryPage repositoryPage, File directory) {
		this.repositoryPage = repositoryPage;
		this.directory = directory;
	}

	@Override
	protected void execute() {
		this.repositoryPage.setSelection(directory, true, true);
	}
}
