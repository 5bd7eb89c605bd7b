package norterex;

// Runs a pull request operation and returns the repositories it changed.
final class PullRequestLoader {
}
