package norterex;

// Where the file actions of a log (save, open) run their background commands: the log tab's task scheduler.
public interface FileActionContext extends CommandTarget {
}
