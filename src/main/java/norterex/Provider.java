package norterex;

// Supplies the repositories an action of the log works on.
public interface Provider {
}
