package norterex;

// How eagerly the blame window searches origins: high once the user asked to go deeper.
public enum Priority {
    normal,
    high
}
