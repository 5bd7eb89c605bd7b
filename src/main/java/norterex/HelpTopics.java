package norterex;

import org.jetbrains.annotations.NotNull;

// Identifies the help pages of operations: the topic within the help scope of the window (e.g. "log").
public final class HelpTopics {

    @NotNull
    public static String create(@NotNull String topic, @NotNull String scope) {
        return scope.isEmpty() ? topic : scope + "/" + topic;
    }
}
