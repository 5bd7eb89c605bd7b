/*
 * Compares a list of file pairs, each pair having a left and a right revision of an entry. For
 * each pair, both sides are written into temporary files and opened in the compare tool against
 * the working tree file. The resulting tasks are combined into a single task. doRun opens a
 * session for the project, and that session stays open only while the contents are read.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MultiFileCompareAction
    extends VerificationTask {

  /**
   * Each pair may have a null side, but at least one side is needed for its name and working file.
   * A null side's name falls back to the other side's name.
   */
  public static EdtTask compareEntries(@NotNull ProjectEntry2 project, @NotNull List<BlockResult> entriesToCompare, @NotNull ClientSession session, @NotNull CompareRunner tool, @NotNull ProgressListener monitor, @NotNull CancellationToken cancel,
                                       @NotNull CertificateStore certificateStore)
      throws ApiException3 {
    List<EdtTask> tasks = new ArrayList<>();
    // The flag passed to the compare is true only when exactly one pair is compared.
    boolean first = entriesToCompare.size() == 1;
    for (BlockResult resultItem : entriesToCompare) {
      PathSegment leftEntry = (PathSegment) resultItem.getFirst();
      PathSegment rightEntry = (PathSegment) resultItem.getSecond();
      try {
        String leftName = leftEntry != null ? leftEntry.getEntry().getFileName() : rightEntry.getEntry().getFileName();
        String rightName = rightEntry != null ? rightEntry.getEntry().getFileName() : leftEntry.getEntry().getFileName();
        // The cached check runs separately for each side's name and sets how that side's content
        // is loaded.
        boolean dryMode = tool.isCached(leftName);
        StreamSource leftSource = loadContent(leftEntry, session, dryMode);
        File left = writeToTempFile(leftSource, leftEntry);

        // When both names match, the left title gets " (Before)": two "A.java" sides show "A.java
        // (Before)" and "A.java".
        boolean sameName = Objects.equals(leftName, rightName);
        dryMode = tool.isCached(rightName);
        StreamSource rightSource = loadContent(rightEntry, session, dryMode);
        File right = writeToTempFile(rightSource, rightEntry);

        // The working file comes from the right entry, or from the left one when the right entry
        // is null.
        FileToolItem factory = new FileToolItem(project, (rightEntry != null ? rightEntry : leftEntry).getEntry());
        File workingFile = factory.getFile();
        EdtTask compareTask = tool.compare(CompareInput.create(leftName, left, workingFile, leftName + (sameName ? " (Before)" : ""),
                                                  tool.get(factory, false)),
                                           CompareInput.create(rightName, right, workingFile, rightName,
                                                  tool.get(factory, false)), rightName, first, certificateStore);
        // Pairs for which the tool returns no task are left out of the composite.
        if (compareTask != null) tasks.add(compareTask);
      } catch (IOException ex) {
        throw new ApiException3("Could not open the file compare tool.", ex);
      }
    }
    return new CompositeTask(tasks);
  }

  private final List<BlockResult> fileEntries;
  private final CompareRunner compareTool;
  private final ProjectEntry2 repository;
  private final RefreshOptions2 contextProvider;

  public MultiFileCompareAction(
      @NotNull List<BlockResult> fileEntries,
      CompareRunner compareTool, ProjectEntry2 repository,
      RefreshOptions2 contextProvider, @NotNull EdtExecutor edtExecutor) {
    super(edtExecutor);
    this.fileEntries = fileEntries;
    this.compareTool = compareTool;
    this.repository = repository;
    this.contextProvider = contextProvider;
  }

  @Override
  protected EdtTask doRun(@NotNull ProgressListener monitor, @NotNull CancellationToken cancel, @NotNull CertificateStore certificateStore)
      throws ApiException3 {
    try (ClientSession session = contextProvider.openSession(repository)) {
      return compareEntries(repository, fileEntries, session, compareTool, monitor, cancel, certificateStore);
    }
  }

  @Nullable
  private static SubmoduleFileStream loadContent(
      @Nullable PathSegment file,
      @NotNull ClientSession session, boolean dryMode
  ) {
    // A missing side has no content, and writeToTempFile then leaves its temp file absent.
    if (file == null) return null;
    return SubmoduleFileStream.create(session, file.getEntry(), Revision.of(file.getRevision()), null, dryMode);
  }

  private static File writeToTempFile(@Nullable StreamSource content, @Nullable PathSegment file) throws IOException {
    File tempFile;
    if (file != null) {
      String pathText = file.getEntry().getFileName();
      int index = pathText.lastIndexOf('.');
      if (index == 0) {
        index = -1;
      }
      String prefix = index > 0 ? pathText.substring(0, index) : pathText;
      String suffix = index > 0 ? pathText.substring(index) : "";
      // The temp file name holds the file name, the abbreviated revision and the extension; a
      // leading dot does not count as an extension.
      tempFile = TempFiles.create("compare", prefix + "-" + FormatUtil.abbreviate(file.getRevision()) + "-", suffix);
    } else {
      tempFile = TempFiles.create("compare", "", "");
    }
    // The created file is deleted and written again only when there is content, so a side with no
    // content yields a File path that does not exist.
    tempFile.delete();
    if (content != null) {
      try (InputStream in = content.createStream(); OutputStream out = new FileOutputStream(tempFile)) {
        IoUtil.copy(in, out);
      }
      IoUtil.finish(tempFile, LOG);
    }
    return tempFile;
  }

}
