package norterex;

import org.jetbrains.annotations.NotNull;

// Parses textual object ids; NumberFormatException for text that is not a full id.
public final class ObjectIdParser {
    @NotNull
    public static GitObjectId parse(@NotNull String text) {
        if (!ObjectIds.isObjectId(text)) {
            throw new NumberFormatException("Not an object id: " + text);
        }
        return ObjectIds.parseObjectId(text);
    }
}
