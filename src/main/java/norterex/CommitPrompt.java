package norterex;

public interface CommitPrompt extends PromptAction {
    boolean isEnabled();

    // whether untracked files are listed for committing
    boolean includeUntracked();

    // whether missing (deleted) files are listed for committing
    boolean includeMissing();

    // whether the staged changes pane is shown first
    boolean preferStaged();
}
