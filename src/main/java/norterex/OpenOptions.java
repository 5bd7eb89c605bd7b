package norterex;

import org.jetbrains.annotations.NotNull;

// How tools are opened: whether a log already open for the same file is brought to front instead of opening another.
public final class OpenOptions implements Storable {
    private boolean reuseTabs = true;
    // the Log page's "Allow to open multiple Log windows for the same repository/file"
    private final LogChooserSettings log;

    public OpenOptions(@NotNull LogChooserSettings log) {
        this.log = log;
    }

    public boolean isReuseTabs() {
        return reuseTabs && !log.isAllowMultipleWindowsForSameLocation();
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
