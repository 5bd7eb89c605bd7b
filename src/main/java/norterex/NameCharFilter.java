package norterex;

// Tells which characters are not allowed in a name.
@FunctionalInterface
public interface NameCharFilter {
    boolean isInvalid(char c);
}
