package norterex;

public class RepoWalk {
}
