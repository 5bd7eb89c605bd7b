package norterex;

// The review (pull request) side of a repository window: decides which review refs the views show.
public interface ReviewManager extends RefProcessor {
}
