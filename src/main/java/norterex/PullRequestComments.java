package norterex;

public class PullRequestComments {
}
