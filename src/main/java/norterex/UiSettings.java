package norterex;

import org.jetbrains.annotations.NotNull;

// Settings of the user interface of the project windows, kept with the application settings: which options the
// tool bars of the views show.
public final class UiSettings implements Storable {
    // The program the Git configuration files are edited with; empty: the system's editor for the file.
    public static final class ConfigEditorSettings implements Storable {
        private String command = "";

        @NotNull
        public synchronized String getCommand() {
            return command;
        }

        public synchronized void setCommand(@NotNull String command) {
            this.command = command.trim();
        }

        @Override
        public synchronized void writeSettings(@NotNull PropWriter writer) throws PropertyException {
            writer.putString("command", command);
        }

        @Override
        public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
            command = reader.getString("command", "");
        }
    }

    private final BooleanSettings toolBarSettings = new BooleanSettings();
    private final ConfigEditorSettings configEditorSettings = new ConfigEditorSettings();

    // the shown/hidden state of the tool bar options, by option key
    @NotNull
    public BooleanSettings getToolBarSettings() {
        return toolBarSettings;
    }

    @NotNull
    public ConfigEditorSettings getConfigEditorSettings() {
        return configEditorSettings;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        writer.write("toolBar", toolBarSettings);
        writer.write("configEditor", configEditorSettings);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        reader.read("toolBar", toolBarSettings);
        reader.read("configEditor", configEditorSettings);
    }
}
