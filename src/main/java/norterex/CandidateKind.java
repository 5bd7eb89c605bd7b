package norterex;

// The side of a rename a changed file can be: added (the new path) or removed (the old path).
public enum CandidateKind {
    added, removed
}
