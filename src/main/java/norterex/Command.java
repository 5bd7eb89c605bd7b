package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// How a background command presents itself: its title (progress, errors) and the help topic for it.
public class Command {
    private String title;
    private String help;

    public Command() {
        this("");
    }

    public Command(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getHelp() {
        return help;
    }

    // help: the help page (link) for the command
    @NotNull
    public Command setHelp(@Nullable String help) {
        this.help = help;
        return this;
    }

    @Override
    public String toString() {
        return title;
    }
}
