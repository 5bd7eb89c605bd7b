package norterex;

import java.io.File;

class ChooseVcsAction extends Command {

	final File directory;
	final AddRepositoryPage repositoryPage;

	ChooseVcsAction(AddRepositoryPage repositoryPage, File directory) {
		this.repositoryPage = repositoryPage;
		this.directory = directory;
	}

	@Override
	protected void execute() {
		repositoryPage.setSelection(directory, true, true);
	}

	@Override
	protected void cancel() {
		repositoryPage.setSelection(directory, true, false);
	}
}
