/*
 * Storable factory that makes a new GitLabAccount on each create call, and every account shares
 * the AccountSettings given at construction.
 */
package norterex;

public class GitLabConnectionFactory implements StorableFactory {
	final GitLabHosting gitLab;
	final AccountSettings settings;

	public GitLabConnectionFactory(GitLabHosting gitLab, AccountSettings settings) {
		this.gitLab = gitLab;
		this.settings = settings;
	}

	@Override
	public Storable create() {
		return new GitLabAccount(settings);
	}
}
