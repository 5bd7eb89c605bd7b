package norterex;

// The configuration of a hosting provider found for a repository root: its remotes that point to the provider.
public abstract class HostingRemote extends BranchProvider2 {
}
