/*
 * Menu entry that launches a configured external tool for the current selection. setSelection
 * stores the selection (node, file, element collection, inputs, override directory) and then calls
 * refreshState. isEnabled checks that selection against each flag the configuration enables.
 * execute repeats those checks while filling an arguments map for the tool and a labels map for
 * the confirmation text, then either calls runTool at once or behind a confirmation dialog.
 * runTool submits the work to the session, and prepareArguments shows the open, save and directory
 * dialogs and writes the file list before the tool runs. Subclasses turn selection elements into
 * paths, items and directories through the three abstract methods.
 */
package norterex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * External command runner.
 */
public abstract class ExternalToolRunner extends MenuBuilder {

  /**
   * Path of a selection element; matches() is called on it with true, whereas node and file names
   * are passed with false.
   */
  @NotNull
  protected abstract String getPath(@NotNull Object object);

  /**
   * Tool item for a selection element; execute reads its file, its repository name and its
   * resolved name.
   */
  @NotNull
  protected abstract ToolItem getItem(@NotNull Object object);

  /**
   * Directory of a selection element; setSelection uses it to find one directory shared by all
   * elements.
   */
  @NotNull
  protected abstract File getFile(@NotNull Object object);

  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.tool");

  /**
   * Last file picked in the Open dialog, set by OpenFileConsumer and given to the next Open dialog
   * as its start; static, so shared by every runner.
   */
  static File openedFile;

  /**
   * Last path picked in the Save dialog, set through setSavedDirectory and given to the next Save
   * dialog.
   */
  private static File savedDirectory;

  /**
   * Last directory chosen in prepareArguments, given to the next chooser as its start.
   */
  private static File selectedDirectory;

  final ToolOption config;

  private final ToolSession session;

  final ToolRunner runner;

  final CertificateStore parent;

  /**
   * Names of the flags enabled in the configuration, read once in the constructor; isFlagEnabled
   * looks flag names up here.
   */
  private final Set enabledFlags;

  /**
   * Set by setSelection only when the element collection is empty, otherwise null.
   */
  @Nullable
  private ToolNode selectedNode;

  @Nullable
  private Repository2 selectedFile;

  /**
   * Must be set by setSelection before isEnabled or execute run, since both call size() on it.
   */
  private Collection selection;

  /**
   * Directory shared by every selection element; null when elements differ or the collection is
   * empty.
   */
  @Nullable
  private File selectionDirectory;

  @Nullable
  private ToolInput primaryItem;

  @Nullable
  private ToolInput secondaryItem;

  /**
   * Directory used when there is neither a node nor selected elements, chosen ahead of
   * selectedFile.
   */
  @Nullable
  private File fileOverride;

  protected ExternalToolRunner(final ToolOption config, final ToolSession session, final ToolRunner runner, final CertificateStore parent) {
    this.config = config;
    this.session = session;
    this.runner = runner;
    this.parent = parent;
    enabledFlags = config.getSettings().getEnabledNames();
  }

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }

    // Any of these four single-item flags needs exactly one item whose name matches, taken in
    // order node, single element, selected file; two or more elements with no node or file fail
    // here.
    if (isFlagEnabled(ToolOption.FILE_PATH) || isFlagEnabled(ToolOption.FILE_NAME) || isFlagEnabled(ToolOption.FILE_URI) || isFlagEnabled(ToolOption.ITEM_NAME)) {
      if (selectedNode != null) {
        if (!config.matches(selectedNode.getName(), false)) {
          return false;
        }
      }
      else if (selection.size() == 1) {
        if (!config.matches(getPath(selection.iterator().next()), true)) {
          return false;
        }
      }
      else if (selectedFile != null) {
        if (!config.matches(selectedFile.getFile().getName(), false)) {
          return false;
        }
      }
      else {
        return false;
      }
    }

    if (isFlagEnabled(ToolOption.FILE_LIST)) {
      // FILE_LIST needs a node or at least one element, and every element's path must match; with
      // only a node the loop checks nothing.
      if (selection.isEmpty() && selectedNode == null) {
        return false;
      }
      for (final Object selectedItem : selection) {
        if (!config.matches(getPath(selectedItem), true)) {
          return false;
        }
      }
    }
    // DIRECTORY needs a node backed by a NodeFile, a selection sharing one directory, or an
    // override or selected file.
    if (isFlagEnabled(ToolOption.DIRECTORY)) {
      if (selectedNode != null) {
        if (selectedNode.getNode() == null) {
          return false;
        }
      }
      else if (selection.size() > 0) {
        if (selectionDirectory == null) {
          return false;
        }
      }
      else if (fileOverride == null && selectedFile == null) {
        return false;
      }
    }
    // A secondary input is only allowed when SECONDARY_INPUT is enabled too; a file requirement of
    // true needs both inputs to be ToolFileInput, false forbids it for both, null sets no rule.
    if (isFlagEnabled(ToolOption.PRIMARY_INPUT)) {
      if (primaryItem == null) {
        return false;
      }
      if (secondaryItem != null && !isFlagEnabled(ToolOption.SECONDARY_INPUT)) {
        return false;
      }
      final Boolean fileRequirement = config.getFileRequirement();
      if (Boolean.TRUE.equals(fileRequirement)) {
        if (primaryItem == null || !(primaryItem instanceof ToolFileInput)) {
          return false;
        }
        if (secondaryItem != null && !(secondaryItem instanceof ToolFileInput)) {
          return false;
        }
      }
      else if (Boolean.FALSE.equals(fileRequirement)) {
        if (primaryItem instanceof ToolFileInput) {
          return false;
        }
        if (secondaryItem != null && secondaryItem instanceof ToolFileInput) {
          return false;
        }
      }
    }

    if (selectedNode != null && selectedNode.getNode() != null) {
      return true;
    }
    if (selection.size() > 0) {
      return true;
    }
    if (primaryItem != null) {
      return true;
    }
    if (fileOverride != null) {
      return true;
    }
    if (selectedFile != null) {
      return true;
    }

    return false;
  }

  @Override
  protected void execute() {
    final Map arguments = new HashMap();
    final Map labels = new HashMap();
    // Working directory, picked in the DIRECTORY check's order: node's file, shared element
    // directory, override, selected file; with none of these there is nothing to run.
    File repoDir = null;
    if (selectedNode != null) {
      final NodeFile node = selectedNode.getNode();
      if (node != null) {
        repoDir = node.getFile();
      }
    }
    else if (selection.size() > 0) {
      if (selectionDirectory != null) {
        repoDir = selectionDirectory;
      }
    }
    else if (fileOverride != null) {
      repoDir = fileOverride;
    }
    else if (selectedFile != null) {
      repoDir = selectedFile.getFile();
    }
    else {
      return;
    }

    ToolItem selectedItem = null;
    if (isFlagEnabled(ToolOption.FILE_PATH) || isFlagEnabled(ToolOption.FILE_NAME) || isFlagEnabled(ToolOption.FILE_URI) || isFlagEnabled(ToolOption.ITEM_NAME)) {
      if (selectedNode != null) {
        if (!config.matches(selectedNode.getName(), false)) {
          return;
        }
        selectedItem = selectedNode.getItem();
      }
      else if (selection.size() == 1) {
        final Object object = selection.iterator().next();
        if (!config.matches(getPath(object), true)) {
          return;
        }
        selectedItem = getItem(object);
      }
      else if (selectedFile != null) {
        // A selected file with no node or elements becomes an item at the repository root.
        selectedItem = FileToolItem.create(selectedFile.getFile(), RepoPath.ROOT);
      }
      else {
        return;
      }
    }
    // One file for a node, one per element in iteration order for a selection, otherwise an empty
    // list.
    List<File> selectedFiles;
    if (selectedNode != null) {
      selectedFiles = Collections.<File>singletonList(selectedNode.getItem().getFile());
    }
    else if (selection.size() > 0) {
      selectedFiles = new ArrayList<File>();
      for (final Object object : selection) {
        selectedFiles.add(getItem(object).getFile());
      }
    }
    else {
      selectedFiles = Collections.emptyList();
    }

    // Stays null unless FILE_LIST is enabled; prepareArguments writes a list file only for a
    // non-null list.
    List<File> multiFiles = null;
    if (isFlagEnabled(ToolOption.FILE_LIST)) {
      if (selectedFiles.isEmpty()) {
        return;
      }
      multiFiles = selectedFiles;
    }
    if (selectedItem != null) {
      final File file = selectedItem.getFile();
      // The four item values go into both maps whenever an item was chosen, so either map can
      // refer to them.
      final String itemName = runner.resolve(selectedItem, true).getValue();
      ToolOption.FILE_PATH.put(file.getAbsolutePath(), arguments, labels);
      ToolOption.FILE_NAME.put(file.getName(), arguments, labels);
      ToolOption.FILE_URI.put(file.toURI().toASCIIString(), arguments, labels);
      ToolOption.ITEM_NAME.put(itemName, arguments, labels);
    }

    if (isFlagEnabled(ToolOption.PRIMARY_INPUT)) {
      if (primaryItem == null) {
        return;
      }
      ToolOption.PRIMARY_INPUT.put(primaryItem.getValue(), arguments);
      ToolOption.PRIMARY_INPUT.put(primaryItem.getLabel(), labels);
      if (secondaryItem != null) {
        ToolOption.SECONDARY_INPUT.put(secondaryItem.getValue(), arguments);
        ToolOption.SECONDARY_INPUT.put(secondaryItem.getLabel(), labels);
      }
      else {
        // Without a secondary input the tool gets an empty value, while the label repeats the
        // primary label.
        ToolOption.SECONDARY_INPUT.put("", arguments);
        ToolOption.SECONDARY_INPUT.put(primaryItem.getLabel(), labels);
      }
    }

    // Repository names of the selected elements; if they span two or more, e.g. elements from
    // repos a and b give size 2, no single working directory fits, so repoDir is dropped and
    // DIRECTORY stays unset.
    final Set allRepos = new HashSet();
    if (selectedNode == null && selection.size() > 0) {
      for (final Object object : selection) {
        allRepos.add(getItem(object).getRepo().getName());
      }
    }
    if (allRepos.size() > 1) {
      repoDir = null;
    }
    if (repoDir != null) {
      // The directory joins the same set that runTool receives as its roots.
      allRepos.add(repoDir);
      ToolOption.DIRECTORY.put(repoDir.getAbsolutePath(), arguments, labels);
    }

    if (!config.requiresConfirmation()) {
      runTool(arguments, allRepos, selectedFiles, multiFiles);
      return;
    }

    // The configured message is expanded against a copy of the labels; a parse error is logged and
    // the default question is used instead.
    String message = config.getConfirmMessage();
    if (message != null) {
      try {
        message = TemplateExpander.expand(message, ListUtil.copy(labels));
      }
      catch (final ParseException e) {
        message = null;
        LOG.warn(e.getMessage());
      }
    }

    if (message == null) {
      message = "Do you want to invoke '" + config.getToolName() + "'?";
    }
    // The dialog is given a ToolConfirmTask whose run calls runTool with the same four values.
    new ConfirmDialog(config.getToolName(), message, "Confirm to proceed invoking the external tool.", "Proceed", false, null, parent).show(
        new ToolConfirmTask(this, arguments, allRepos, selectedFiles, multiFiles));
  }

  /**
   * Throws IllegalArgumentException for null text.
   */
  public String expandArguments(@NotNull final String text) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    boolean localize = config.requiresConfirmation();
    // Text is translated through MenuLabels when confirmation is required or any of the open, save
    // or directory flags is enabled; it is then set as the label and returned.
    for (final String name : (Iterable<String>) config.getSettings().getEnabledNames()) {
      localize |= ToolOption.OPEN_FILE.getName().equals(name) || ToolOption.SAVE_FILE.getName().equals(name) || ToolOption.SELECT_DIRECTORY.getName().equals(name);
    }
    final String s = localize ? MenuLabels.translate(text) : text;
    setLabel(s);
    return s;
  }

  public final void setSelection(@Nullable final ToolNode node, @Nullable final Repository2 file, final Collection selection, @Nullable final ToolInput primary, @Nullable final ToolInput secondary, @Nullable final File override) {
    fileOverride = override;
    // A non-empty element collection always takes precedence: node and file are kept only when it
    // is empty.
    selectedNode = selection.isEmpty() ? node : null;
    selectedFile = selection.isEmpty() ? file : null;
    this.selection = selection;
    primaryItem = primary;
    secondaryItem = secondary;
    File selectionDir = null;
    // Keeps the first element's directory and drops to null once another element returns a
    // different File object; the comparison is by reference, so dirs A, A give A and A, B give
    // null.
    for (final Object element : selection) {
      final File elementDir = getFile(element);
      if (selectionDir != null && selectionDir != elementDir) {
        selectionDir = null;
        break;
      }
      selectionDir = elementDir;
    }
    selectionDirectory = selectionDir;
    refreshState();
  }

  /**
   * Throws IllegalArgumentException for a null files list.
   */
  final void runTool(final Map arguments, final Set roots, @NotNull final List<File> files, @Nullable final List<File> multiFiles) {
    if (files == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    // When the configuration is not sessionless, a task is submitted that prepares the arguments
    // and calls runner.run; otherwise a cancellable ToolTaskHandler operation is submitted.
    if (!config.isSessionless()) {
      session.submit((target, progress, cancellation, store) -> {
        if (files == null) {
          throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // A false result means a dialog left its key unset, so the tool is not run.
        if (!prepareArguments(multiFiles, arguments)) {
          return null;
        }
        // The callback given to runner.run marks each selected file and its parent directory for
        // deletion, then flushes FileCleaner.
        runner.run(config, arguments, parent, () -> {
          if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
          }
          for (final File file : files) {
            FileCleaner.markForDeletion(file, FileAccess.FILE);
            final File dir = file.getParentFile();
            if (dir != null) {
              FileCleaner.markForDeletion(dir, FileAccess.DIRECTORY);
            }
          }
          FileCleaner.flush();
        });
        return null;
      });
      return;
    }
    session.submit(new ToolTaskHandler(this, roots, multiFiles, arguments), new Operation("Tool " + config.getToolName()).setCancellable(true));
  }

  /**
   * Compares by flag name against the set read in the constructor.
   */
  private boolean isFlagEnabled(final ToolFlag flag) {
    return enabledFlags.contains(flag.getName());
  }

  /**
   * Shows each enabled dialog synchronously in the order open, save, directory, and checks that
   * its consumer put the flag's key into arguments; a missing key returns false and skips later
   * dialogs. Then a non-null list is written to a file whose path goes under FILE_LIST.
   */
  final boolean prepareArguments(@Nullable final List files, final Map arguments) throws ApiException3 {
    if (isFlagEnabled(ToolOption.OPEN_FILE)) {
      Resolver.syncExec(() -> FileDialogFactory.create(null, new OpenDialogSpec("Open File"), "Open File").show(openedFile, parent, new OpenFileConsumer(ExternalToolRunner.this, arguments)));
      if (!arguments.containsKey(ToolOption.OPEN_FILE.getName())) {
        return false;
      }
    }
    if (isFlagEnabled(ToolOption.SAVE_FILE)) {
      Resolver.syncExec(() -> FileDialogFactory.createSave(null, SaveDialogSpec.of("Save File"), "Save File").show(savedDirectory, parent, new SaveFileConsumer(ExternalToolRunner.this, arguments)));
      if (!arguments.containsKey(ToolOption.SAVE_FILE.getName())) {
        return false;
      }
    }
    if (isFlagEnabled(ToolOption.SELECT_DIRECTORY)) {
      // The chosen directory is remembered for the next chooser and its path stored under
      // SELECT_DIRECTORY.
      Resolver.syncExec(() -> DirectoryChooser.show(selectedDirectory, "Select Directory", parent, dir -> {
        selectedDirectory = (File) dir;
        ToolOption.SELECT_DIRECTORY.put(((File) dir).getAbsolutePath(), arguments);
      }));
      if (!arguments.containsKey(ToolOption.SELECT_DIRECTORY.getName())) {
        return false;
      }
    }
    if (files != null) {
      final File fileListFile = writeFileList(files);
      ToolOption.FILE_LIST.put(fileListFile.getAbsolutePath(), arguments);
    }
    return true;
  }

  @NotNull
  private File writeFileList(final List files) throws ApiException3 {
    File result;
    try {
      result = TempFiles.create("tool", "", ToolOption.FILE_LIST.getName());
    }
    catch (final IOException e) {
      throw new ApiException3("Could not create file list file.", e);
    }
    try {
      try (final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(result), "UTF-8"))) {
        for (final File file : (Iterable<File>) files) {
          writer.write(file.getAbsolutePath());
          writer.newLine();
        }
      }
    }
    catch (final IOException e) {
      throw new ApiException3("Could not write file list file " + result.getAbsolutePath() + ".", e);
    }
    return result;
  }

  /**
   * Returns the value it assigns.
   */
  static File setSavedDirectory(final File savedDirectory2) {
    return savedDirectory = savedDirectory2;
  }
}
