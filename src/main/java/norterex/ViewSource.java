package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Where a view's popup menu gets the external tools it offers from.
public abstract class ViewSource {
    @NotNull
    public abstract List<ToolOption> getTools();
}
