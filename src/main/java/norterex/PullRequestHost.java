package norterex;

public class PullRequestHost {
}
