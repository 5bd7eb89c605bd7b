/*
 * Supplies the per-diff values ToolSelectionRunner needs: the repository name, a tool item built
 * from the owning action's file and the diff's repository, and that file itself. The file is read
 * from the owner on each call, so the action and the loader always use the same file.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class FileHistoryLoader extends ToolSelectionRunner<TreeDiff> {

  /**
   * Source of the target file for getLog and getFile.
   */
  final FileHistoryAction owner;

  public FileHistoryLoader(FileHistoryAction owner, ToolOption option, ToolSession session, ToolRunner runtime, CertificateStore store) {
    super(option, session, runtime, store);
    this.owner = owner;
  }

  @NotNull
  protected String getName2(@NotNull TreeDiff diff) {
    String result = diff.getRepository().getName();
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  protected ToolItem getLog(@NotNull TreeDiff diff) {
    ToolItem result = FileToolItem.create(owner.file, diff.getRepository());
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  protected File getFile(@NotNull TreeDiff diff) {
    File result = owner.file;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }
}
