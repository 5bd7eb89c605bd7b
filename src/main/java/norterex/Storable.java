package norterex;

import org.jetbrains.annotations.NotNull;

// An object that can be written to and read from a settings document.
// Implementors override one of the method pairs; the others delegate to it.
public interface Storable {

    default void write(@NotNull PropWriter writer) throws PropertyException {
        writeTo(writer);
    }

    default void read(@NotNull PropReader reader) throws PropertyException {
        readFrom(reader);
    }

    default void writeTo(@NotNull PropWriter writer) throws PropertyException {
        writeSettings(writer);
    }

    default void readFrom(@NotNull PropReader reader) throws PropertyException {
        readSettings(reader);
    }

    default void writeSettings(@NotNull PropWriter writer) throws PropertyException {
    }

    default void readSettings(@NotNull PropReader reader) throws PropertyException {
    }
}
