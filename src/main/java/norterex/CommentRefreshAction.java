package norterex;

class CommentRefreshAction extends MenuBuilder {
	final ObjectId2 key;
	final ConnectionSettings repository;
	final GitHubRepoProvider owner;

	CommentRefreshAction(GitHubRepoProvider owner, String name, ObjectId2 key, ConnectionSettings repository) {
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
