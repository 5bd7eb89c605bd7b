package norterex;

import org.jetbrains.annotations.NotNull;

// An input of a compare tool (the primary or secondary side): the value put on the command line and its label.
public interface ToolInput {
    @NotNull
    String getValue();

    @NotNull
    String getLabel();
}
