package norterex;

// What the rules of an ignore file say about a file: ignored, or un-ignored again by a negated (!) pattern.
public enum IgnoreStatus {
    IGNORED,
    UNIGNORED
}
