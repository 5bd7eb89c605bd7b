package norterex;

import org.jetbrains.annotations.NotNull;

// Binds the log's actions to the repository they run on: the repository host of the log's commands.
public class ActionBinder extends RepoHost {
    public ActionBinder(@NotNull CommandSource commands) {
        super(commands);
    }
}
