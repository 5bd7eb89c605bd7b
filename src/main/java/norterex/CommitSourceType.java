package norterex;

// Where an entry shown for a commit comes from.
public enum CommitSourceType implements CommitSnapshot {
    REVIEW
}
