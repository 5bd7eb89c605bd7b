package norterex;

// A repository of a hosting service account (owner and name), as the hosting clients identify it.
public interface RepositoryHandle {
}
