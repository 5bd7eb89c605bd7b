/*
 * Menu action on a LogModel that runs a configured tool on one fixed file through a
 * FileHistoryLoader it creates. The create factory returns null unless the option is a file,
 * directory or selection tool. isApplicable passes the current selected rows and the file to the
 * loader and asks whether it is ready. execute passes nothing new and calls load on that same
 * loader.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileHistoryAction extends BaseSelectionAction<LogModel> {

  /**
   * Package-private so FileHistoryLoader can read it through its owner reference.
   */
  final File file;

  private final FileHistoryLoader loader;

  @Nullable
  public static Action create(@NotNull ToolOption option, ToolRunner runner, File file, LogModel model, ToolSession ops, CertificateStore store) {
    if (option.isFileTool() || option.isDirectoryTool() || option.isSelectionTool()) {
      return new FileHistoryAction(option, runner, file, model, ops, store);
    } else {
      return null;
    }
  }

  private FileHistoryAction(@NotNull ToolOption option, @NotNull ToolRunner runner, @NotNull File target, @NotNull LogModel model, @NotNull ToolSession ops, @NotNull CertificateStore store) {
    super(model);
    file = target;
    // The loader must exist before the label is set, because the label comes from the loader's
    // getPath.
    loader = new FileHistoryLoader(this, option, ops, runner, store);
    setLabel(loader.getPath(option.getPathTemplate()));
    setIcon(option.getIcon());
    // Called last, once the label and icon are in place.
    initialize();
  }

  protected boolean isApplicable(@NotNull LogModel model) {
    loader.setSelection(null, null, model.getSelectedRows(), null, null, file);
    return loader.isReady();
  }

  protected void execute(@NotNull LogModel model) {
    loader.load();
  }
}
