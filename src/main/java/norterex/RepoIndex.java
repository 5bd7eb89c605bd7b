package norterex;

public class RepoIndex {
}
