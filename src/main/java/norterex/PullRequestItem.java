package norterex;

public class PullRequestItem {
}
