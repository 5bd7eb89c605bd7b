package norterex;

// Binds the log's actions to the repository they run on: the repository host of the log's commands.
public class ActionBinder extends RepoHost {
}
