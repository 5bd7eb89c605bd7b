package norterex;

// The configuration of GitHub found for a repository root: its remotes that point to a repository of a configured account.
public abstract class RepositoryHandler extends HostingRemote {
}
