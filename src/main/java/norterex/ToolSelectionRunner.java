package norterex;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs an external tool (of the Tools menu) on what is selected in a view: the selected items (of type T, e.g. the
// rows of a log), a single node, or a file. Subclasses tell each item's name, its item (a file in its repository) and
// the directory it is in. The tool's template is filled from the selection's placeholders.
public abstract class ToolSelectionRunner<T> {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.tool");

    // the placeholders a tool's template may hold
    public static final String FILE_PATH = "filePath";
    public static final String FILE_NAME = "fileName";
    public static final String ITEM_NAME = "itemName";
    public static final String DIRECTORY = "directory";
    public static final String PRIMARY_INPUT = "primaryInput";
    public static final String SECONDARY_INPUT = "secondaryInput";

    @NotNull
    private final ToolOption config;
    @NotNull
    private final ToolSession session;
    @NotNull
    private final ToolRunner runner;
    @NotNull
    private final CertificateStore parent;

    private List<T> selection = Collections.emptyList();
    @Nullable
    private T selectedNode;
    @Nullable
    private ToolItem selectedFile;
    @Nullable
    private String primaryInput;
    @Nullable
    private String secondaryInput;
    @Nullable
    private File fileOverride;
    // the directory all selected items are in; null when they are in different ones
    @Nullable
    private File selectionDirectory;

    protected ToolSelectionRunner(@NotNull ToolOption config, @NotNull ToolSession session, @NotNull ToolRunner runner,
                                  @NotNull CertificateStore parent) {
        this.config = config;
        this.session = session;
        this.runner = runner;
        this.parent = parent;
    }

    // the file of the item in its repository
    @NotNull
    protected abstract ToolItem getLog(@NotNull T item);

    // the directory the item is in
    @NotNull
    protected abstract File getFile(@NotNull T item);

    // What the tool works on: the selected items, else the node or the file; the inputs of a compare tool
    // (primary, secondary); override: the directory to use when nothing else tells one.
    public final void setSelection(@Nullable T node, @Nullable ToolItem file, @NotNull Collection<T> selection,
                                   @Nullable String primary, @Nullable String secondary, @Nullable File override) {
        this.selection = new ArrayList<>(selection);
        this.selectedNode = selection.isEmpty() ? node : null;
        this.selectedFile = selection.isEmpty() ? file : null;
        this.primaryInput = primary;
        this.secondaryInput = secondary;
        this.fileOverride = override;
        File directory = null;
        for (T item : selection) {
            File itemDirectory = getFile(item);
            if (directory != null && !directory.equals(itemDirectory)) {
                directory = null;
                break;
            }
            directory = itemDirectory;
        }
        this.selectionDirectory = directory;
    }

    // whether the tool can run on the current selection
    public boolean isReady() {
        if (!config.isEnabled()) {
            return false;
        }
        if (config.isFileTool()) {
            return getSelectedItem() != null;
        }
        if (config.isDirectoryTool()) {
            return getDirectory() != null;
        }
        return !selection.isEmpty() || selectedNode != null;
    }

    // the template (e.g. the tool's label) with the placeholders of the current selection filled; an unknown
    // placeholder stays as it is
    @NotNull
    public String getPath(@NotNull String template) {
        Map<String, String> arguments = getArguments();
        try {
            return TemplateExpander.expand(template, key -> arguments.getOrDefault(key.toString(), "${" + key + "}"));
        } catch (ParseException e) {
            return template;
        }
    }

    // runs the tool on the current selection in the view's session
    public void load() {
        if (!isReady()) {
            return;
        }
        Map<String, String> arguments = getArguments();
        session.addTask((progress, token) -> {
            runner.run(config, arguments, parent, () -> LOG.info("Tool finished: " + config.getPathTemplate()));
            return null;
        });
    }

    // the placeholders' values for the current selection
    @NotNull
    private Map<String, String> getArguments() {
        Map<String, String> arguments = new HashMap<>();
        ToolItem item = getSelectedItem();
        if (item != null) {
            File file = item.getFile();
            arguments.put(FILE_PATH, file.getAbsolutePath());
            arguments.put(FILE_NAME, file.getName());
            arguments.put(ITEM_NAME, runner.resolve(item, true).getValue());
        }
        File directory = getDirectory();
        if (directory != null) {
            arguments.put(DIRECTORY, directory.getAbsolutePath());
        }
        if (primaryInput != null) {
            arguments.put(PRIMARY_INPUT, primaryInput);
            arguments.put(SECONDARY_INPUT, secondaryInput != null ? secondaryInput : "");
        }
        return arguments;
    }

    // the single item the tool works on: the node, the one selected item or the file
    @Nullable
    private ToolItem getSelectedItem() {
        if (selectedNode != null) {
            return getLog(selectedNode);
        }
        if (selection.size() == 1) {
            return getLog(selection.get(0));
        }
        if (selection.isEmpty()) {
            return selectedFile;
        }
        return null;
    }

    @Nullable
    private File getDirectory() {
        if (selectedNode != null) {
            return getFile(selectedNode);
        }
        if (!selection.isEmpty()) {
            return selectionDirectory;
        }
        if (fileOverride != null) {
            return fileOverride;
        }
        return selectedFile != null ? selectedFile.getFile().getParentFile() : null;
    }
}
