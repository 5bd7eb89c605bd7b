package norterex;

public class PullRequestBranch {
}
