package norterex;

// The configuration of Bitbucket Server found for a repository root: its remotes that point to a configured server.
public abstract class RemoteBrowser extends HostingRemote {
}
