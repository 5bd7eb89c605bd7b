package norterex;

// The settings diffs are shown with (whitespace, context lines).
public interface DiffSettings {
}
