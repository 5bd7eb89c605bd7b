/*
 * When executed, selects the directory on the repository page as a new Mercurial repository,
 * marked by the false final flag.
 */
package norterex;

import java.io.File;

class InitHgAction extends BackgroundAction {

	final File directory;
	final AddRepositoryPage repositoryPage;

	InitHgAction(AddRepositoryPage repositoryPage, File directory) {
		this.repositoryPage = repositoryPage;
		this.directory = directory;
	}

	@Override
	protected void execute() {
		this.repositoryPage.setSelection(directory, true, false);
	}
}
