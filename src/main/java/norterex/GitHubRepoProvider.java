package norterex;

public class GitHubRepoProvider {
}
