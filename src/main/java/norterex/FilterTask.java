package norterex;

// A task the user started from the filter of a table (e.g. refreshing the files that match it): the table model
// built for it runs the Git client interactively, so its problems are shown to the user.
public abstract class FilterTask implements ToolTask {
}
