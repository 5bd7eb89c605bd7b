package norterex;

// Decides which previous commit messages are offered in the commit message history.
public interface HistoryFilter {
}
