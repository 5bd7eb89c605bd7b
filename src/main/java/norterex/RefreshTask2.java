package norterex;

class RefreshTask2 extends MenuBuilder {
	final ObjectId2 key;
	final ConnectionSettings repository;
	final GitHubRepoProvider owner;

	RefreshTask2(GitHubRepoProvider owner, String name, ObjectId2 key, ConnectionSettings repository) {
		super(name);
		this.owner = owner;
		this.key = key;
		this.repository = repository;
	}

	@Override
	protected void execute() {
		this.owner.addCommentFor(key, repository);
	}
}
