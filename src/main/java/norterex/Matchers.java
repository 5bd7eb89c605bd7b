package norterex;

// Shared matchers.
final class Matchers {
    // matches no text (e.g. for a pattern that does not compile)
    static final Matcher NEVER = text -> false;
}
