package norterex;

// The ways a filter text can match: DEFAULT matches texts that contain the pattern literally.
public enum MatchOptions implements MatcherFactory {
    DEFAULT
}
