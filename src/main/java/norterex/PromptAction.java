package norterex;

// Something the user is asked about before an action runs.
public interface PromptAction {
}
