package norterex;

import org.jetbrains.annotations.NotNull;

// Notified before an executable runs a command.
public interface ExecutionListener {

    ExecutionListener DEFAULT = executable -> LoggerFactory.getLogger("norterex.executable").debug("executing " + executable.getFile());

    void beforeExecute(@NotNull GitExecutable executable);
}
