package norterex;

public class PullRequestCommentService {
}
