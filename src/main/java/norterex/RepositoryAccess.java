package norterex;

public class RepositoryAccess {
}
