/*
 * Opens a compare of a file's HEAD and index contents, each shown next to the working tree file.
 */
package norterex;

import java.io.File;
import java.text.DateFormat;

import org.jetbrains.annotations.Nullable;

final class IndexVsHeadCompare
    extends AbstractCompareAction {

  private final CompareRunner tool;
  private final boolean newFile;
  private final RowCollector settings;

  public IndexVsHeadCompare(ToolItem repository, CompareRunner tool, boolean newFile, RowCollector settings) {
    super(repository, tool);
    this.tool = tool;
    this.newFile = newFile;
    this.settings = settings;
  }

  @Override
  @Nullable
  protected EdtTask doCompare(ToolItem item, ClientSession session, CertificateStore certificateStore)
      throws ApiException3 {
    LOG.info("Compare Index vs. HEAD " + item);

    // Temporary files get content for HEAD and the index through the formatter's date format.
    DateFormat dateFormat = settings.getFormatter().getDateFormat();

    String fileName = item.getName();
    // Whether the tool has this file name cached is passed on as the flag for adding a missing
    // line end.
    boolean dryMode = tool.isCached(fileName);
    // A file absent at HEAD or in the index yields an empty temporary file rather than an error.
    File lastCommitFile = fetchFileIfPresent(item.getPath(), Revision.HEAD, session, dateFormat, dryMode);
    File indexFile = fetchFileIfPresent(item.getPath(), Revision.INDEX, session, dateFormat, dryMode);
    File workingTreeFile = item.getFile();

    // Both inputs share the working tree file; they differ in the left file and in the "(HEAD)" or
    // "(Index)" title.
    return tool.compare(CompareInput.create(fileName, lastCommitFile, workingTreeFile, fileName + " (HEAD)", getCachedContent()), CompareInput.create(fileName, indexFile, workingTreeFile, fileName + " (Index)", getCachedContent()), fileName, newFile, certificateStore);
  }

}
