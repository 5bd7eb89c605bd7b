/*
 * Loading model behind the review sync action; its request is always the repository root given at
 * construction.
 */
package norterex;

class LogRepositoryAdapter extends AbstractLoadingModel {
	final ConnectionSettings repository;
	final LogActionRegistry owner;

	LogRepositoryAdapter(LogActionRegistry owner, DropHandler dropHandler, ConnectionSettings repository) {
		super(dropHandler);
		this.owner = owner;
		this.repository = repository;
	}

	@Override
	protected ProjectEntry2 createRequest() {
		return this.repository;
	}
}
