package norterex;

public class RepoResolver {
}
