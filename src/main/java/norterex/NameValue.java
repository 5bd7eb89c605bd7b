package norterex;

import org.jetbrains.annotations.NotNull;

// The name a host name resolves to (e.g. the canonical name of an alias).
public final class NameValue extends NamedValue {
    public NameValue(@NotNull String name) {
        super(name);
    }
}
