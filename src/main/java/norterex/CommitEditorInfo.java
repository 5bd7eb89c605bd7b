package norterex;

// What the message editor of a commit is opened with (the last commit's message parts and editor settings).
public interface CommitEditorInfo {
}
