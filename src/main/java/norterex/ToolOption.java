package norterex;

import java.nio.file.FileSystems;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An external tool the user configured (Preferences, Tools): the label template of its menu item, what it
// works on (files, directories, a commit selection), its icon and whether it is on and shown; the files it
// applies to, whether it asks before it runs, and the ${...} placeholders (flags) its command line uses.
public final class ToolOption {
    // the placeholders of a command line (see ExternalToolRunner)
    public static final ToolFlag FILE_PATH = new ToolFlag("filePath");
    public static final ToolFlag FILE_NAME = new ToolFlag("fileName");
    public static final ToolFlag FILE_URI = new ToolFlag("fileUri");
    public static final ToolFlag ITEM_NAME = new ToolFlag("itemName");
    // a file listing the selected files, one a line
    public static final ToolFlag FILE_LIST = new ToolFlag("fileList");
    public static final ToolFlag DIRECTORY = new ToolFlag("directory");
    public static final ToolFlag PRIMARY_INPUT = new ToolFlag("primaryInput");
    public static final ToolFlag SECONDARY_INPUT = new ToolFlag("secondaryInput");
    // asked for in a dialog before the tool runs
    public static final ToolFlag OPEN_FILE = new ToolFlag("openFile");
    public static final ToolFlag SAVE_FILE = new ToolFlag("saveFile");
    public static final ToolFlag SELECT_DIRECTORY = new ToolFlag("selectDirectory");

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

    // The flags a tool uses: the names of the placeholders in its command line.
    public static final class Settings {
        private final Set<String> enabledNames;

        Settings(@NotNull Set<String> enabledNames) {
            this.enabledNames = enabledNames;
        }

        @NotNull
        public Set<String> getEnabledNames() {
            return enabledNames;
        }
    }

    // what a tool works on
    public enum Target {
        FILE,
        DIRECTORY,
        SELECTION
    }

    private final String pathTemplate;
    private final Target target;
    @Nullable
    private final String icon;
    private final boolean enabled;
    @Nullable
    private final Boolean visible;
    private final String toolName;
    private final String filePattern;
    @Nullable
    private final Boolean fileRequirement;
    private final boolean confirm;
    @Nullable
    private final String confirmMessage;
    private final boolean sessionless;

    // filePattern: the file names the tool applies to, globs separated by spaces ("*.png *.jpg");
    // fileRequirement: whether the compared inputs must be files (TRUE), must not be (FALSE) or either (null);
    // confirm: whether the user is asked (with confirmMessage, a template of the placeholders) before it runs;
    // sessionless: whether it runs as a plain process rather than as a task in the window's queue
    public ToolOption(@NotNull String toolName, @NotNull String pathTemplate, @NotNull Target target, @Nullable String icon, boolean enabled,
                      @Nullable Boolean visible, @NotNull String filePattern, @Nullable Boolean fileRequirement, boolean confirm,
                      @Nullable String confirmMessage, boolean sessionless) {
        this.toolName = toolName;
        this.pathTemplate = pathTemplate;
        this.target = target;
        this.icon = icon;
        this.enabled = enabled;
        this.visible = visible;
        this.filePattern = filePattern;
        this.fileRequirement = fileRequirement;
        this.confirm = confirm;
        this.confirmMessage = confirmMessage;
        this.sessionless = sessionless;
    }

    @NotNull
    public String getToolName() {
        return toolName;
    }

    @NotNull
    public Settings getSettings() {
        Set<String> names = new LinkedHashSet<>();
        Matcher matcher = PLACEHOLDER.matcher(pathTemplate);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return new Settings(names);
    }

    // whether the tool applies to the file name (path: a '/'-separated path, of which the name counts)
    public boolean matches(@NotNull String name, boolean path) {
        String fileName = path ? name.substring(name.lastIndexOf('/') + 1) : name;
        for (String glob : filePattern.trim().split("\\s+")) {
            if (FileSystems.getDefault().getPathMatcher("glob:" + glob).matches(Paths.get(fileName))) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public Boolean getFileRequirement() {
        return fileRequirement;
    }

    public boolean requiresConfirmation() {
        return confirm;
    }

    @Nullable
    public String getConfirmMessage() {
        return confirmMessage;
    }

    public boolean isSessionless() {
        return sessionless;
    }

    // the menu label, with ${...} placeholders for the selected path
    @NotNull
    public String getPathTemplate() {
        return pathTemplate;
    }

    public boolean isFileTool() {
        return target == Target.FILE;
    }

    public boolean isDirectoryTool() {
        return target == Target.DIRECTORY;
    }

    public boolean isSelectionTool() {
        return target == Target.SELECTION;
    }

    // the icon's resource name; null for none
    @Nullable
    public String getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Nullable
    public Boolean getVisible() {
        return visible;
    }
}
