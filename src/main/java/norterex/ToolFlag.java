package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

// A placeholder of an external tool's command line (${name}), see ToolOption; put stores its value under its name.
public final class ToolFlag {
    private final String name;

    public ToolFlag(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public void put(@NotNull String value, @NotNull Map map) {
        map.put(name, value);
    }

    // the value for the command line (arguments) and for the confirmation message (labels)
    public void put(@NotNull String value, @NotNull Map arguments, @NotNull Map labels) {
        put(value, arguments);
        put(value, labels);
    }
}
