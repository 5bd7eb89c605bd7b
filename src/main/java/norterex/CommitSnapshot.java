package norterex;

// Where the entries shown for a commit come from (e.g. CommitSourceType.REVIEW for a review).
public interface CommitSnapshot {
}
