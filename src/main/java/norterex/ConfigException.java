package norterex;

import org.jetbrains.annotations.Nullable;

// Invalid configuration entered or found; has a message and optional details for the user.
public class ConfigException extends Exception {

    @Nullable
    private final String details;

    public ConfigException(String message, @Nullable String details) {
        super(message);
        this.details = details;
    }

    @Nullable
    public String getDetails() {
        return details;
    }
}
