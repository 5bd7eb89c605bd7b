package norterex;

class GitLabConnectionFactory implements StorableFactory {
	final GitLabHosting gitLab;
	final AccountSettings settings;

	GitLabConnectionFactory(GitLabHosting gitLab, AccountSettings settings) {
		this.gitLab = gitLab;
		this.settings = settings;
	}

	@Override
	public Storable create() {
		return new GitLabAccount(settings);
	}
}
