package norterex;

import org.jetbrains.annotations.NotNull;

// A group of settings stored in the settings document; subclasses add their values in save/load.
public abstract class PersistentSettings implements Storable {

    @Override
    public void write(@NotNull PropWriter writer) throws PropertyException {
        save(writer);
    }

    @Override
    public void read(@NotNull PropReader reader) throws PropertyException {
        load(reader);
    }

    public void save(@NotNull PropWriter writer) throws PropertyException {
        writeSettings(writer);
    }

    public void load(@NotNull PropReader reader) throws PropertyException {
        readSettings(reader);
    }
}
