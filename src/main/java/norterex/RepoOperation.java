package norterex;

public class RepoOperation {
}
