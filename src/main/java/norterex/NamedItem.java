package norterex;

import org.jetbrains.annotations.NotNull;

// An item of the repository list with a user-visible name (repository or group), stored in the repositories file.
public abstract class NamedItem implements Storable {
    private String name;

    @NotNull
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeTo(@NotNull PropWriter writer) {
        writer.writeString("name", name);
    }

    @Override
    public void readFrom(@NotNull PropReader reader) throws PropertyException {
        name = reader.readString("name", name);
    }
}
