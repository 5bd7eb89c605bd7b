package norterex;

public interface CommitPrompt extends PromptAction {
    boolean isEnabled();
}
