package norterex;

public class RepositorySelection {
}
