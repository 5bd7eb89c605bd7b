package norterex;

import org.jetbrains.annotations.NotNull;

// How tools are opened: whether a log already open for the same file is brought to front instead of opening another.
public final class OpenOptions implements Storable {
    private boolean reuseTabs = true;

    public boolean isReuseTabs() {
        return reuseTabs;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        writer.writeBoolean("reuseTabs", reuseTabs);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        reuseTabs = reader.readBoolean("reuseTabs", reuseTabs);
    }
}
