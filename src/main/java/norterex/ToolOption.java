package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An external tool the user configured (Preferences, Tools): the label template of its menu item, what it
// works on (files, directories, a commit selection), its icon and whether it is on and shown.
public final class ToolOption {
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

    // visible: null when the tool does not say (shown where it applies)
    public ToolOption(@NotNull String pathTemplate, @NotNull Target target, @Nullable String icon, boolean enabled, @Nullable Boolean visible) {
        this.pathTemplate = pathTemplate;
        this.target = target;
        this.icon = icon;
        this.enabled = enabled;
        this.visible = visible;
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
