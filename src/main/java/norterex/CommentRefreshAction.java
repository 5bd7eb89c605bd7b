/*
 * A menu action that, when run, asks its owner to add a comment for the stored key in the stored
 * repository.
 */
package norterex;

class CommentRefreshAction extends MenuBuilder {
	final GitObjectId key;
	final ConnectionSettings repository;
	final GitHubRepoProvider owner;

	CommentRefreshAction(GitHubRepoProvider owner, String name, GitObjectId key, ConnectionSettings repository) {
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
