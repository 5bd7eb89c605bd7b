package norterex;

public class PullRequestRef {
}
