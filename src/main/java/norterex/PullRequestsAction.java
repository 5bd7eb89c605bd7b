package norterex;

public class PullRequestsAction {
}
