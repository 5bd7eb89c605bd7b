package norterex;

public class RepoHost {
}
