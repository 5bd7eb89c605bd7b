package norterex;

// Where commits and stashes are opened from (the window and its remote connections).
public interface OpenContext {
}
