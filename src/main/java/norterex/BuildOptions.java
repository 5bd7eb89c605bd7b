package norterex;

// How the details record of a commit row is built.
public interface BuildOptions {
}
