package norterex;

public class PullRequestRefInfo {
}
