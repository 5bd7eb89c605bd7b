package norterex;

// The settings a log's "Save Stash" works with; they are the stash options of the window.
public interface StashTarget extends StashOptions {
}
