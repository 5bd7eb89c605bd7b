package norterex;

// A comment that belongs to a pull request (general or inline); getPullRequest() gives it.
public interface PullRequestComment extends Comment {
}
