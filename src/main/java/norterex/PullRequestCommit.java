package norterex;

public class PullRequestCommit {
}
