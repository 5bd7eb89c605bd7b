package norterex;

// Which commits a file log lists: those of the path itself, or also those before renames.
public enum ListingMode {
    DEFAULT,
    FOLLOW_RENAMES
}
