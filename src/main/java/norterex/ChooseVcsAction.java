/*
 * Handles the Git-or-Mercurial choice for a directory to initialize. Both choices mark it as a new
 * repository, and the first (Git) passes true while the second (Mercurial) passes false as the
 * last flag.
 */
package norterex;

import java.io.File;

class ChooseVcsAction extends ChoiceCallback {

	final File directory;
	final AddRepositoryPage repositoryPage;

	ChooseVcsAction(AddRepositoryPage repositoryPage, File directory) {
		this.repositoryPage = repositoryPage;
		this.directory = directory;
	}

	@Override
	protected void onFirstChoice() {
		repositoryPage.setSelection(directory, true, true);
	}

	@Override
	protected void onSecondChoice() {
		repositoryPage.setSelection(directory, true, false);
	}
}
