package norterex;

public class CommitPullRequest {
}
