package norterex;

// A queue of repository items waiting to be refreshed (the window's RepositoryRefresher); a tree table keeps it to
// have its rows refreshed with the repositories.
public interface ItemQueue {
}
