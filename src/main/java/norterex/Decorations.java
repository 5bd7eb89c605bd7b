package norterex;

// The decorations (labels) a list of commit rows shows beside its rows.
public interface Decorations {
}
