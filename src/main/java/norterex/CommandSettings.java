package norterex;

// What the blame window's background commands (blame, origin search, line history) read files with.
public interface CommandSettings extends DataSource {
}
