/*
 * Writes a file's content at a given revision (index, HEAD or a commit) into a named temporary
 * file so a compare tool can show it. Subclasses implement doCompare, which run calls with a
 * session opened for the repository's project and closed once doCompare returns. Text content is
 * written with its detected line ending and binary content is copied byte for byte. Submodule
 * entries get generated text instead of file content.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractCompareAction
    implements CompareJob {

  /**
   * Runs inside the open session and may return null; the session is closed before the returned
   * task runs, so the task should not use it.
   */
  @Nullable
  protected abstract EdtTask doCompare(ToolItem item, ClientSession session, CertificateStore certificateStore)
      throws ApiException3;

  /**
   * Throws ApiException3 if the path does not exist in the revision.
   */
  public static File fetchFile(RepoPath path, Revision revision, ClientSession session, @Nullable DateFormat tempFileDateFormat,
                               boolean interpolateMissingLineEnd) {
    return writeFile(path, revision, true, session, tempFileDateFormat, interpolateMissingLineEnd);
  }

  /**
   * If the path does not exist in the revision, returns an empty temporary file instead of
   * failing, for example for a newly added file compared against HEAD.
   */
  public static File fetchFileIfPresent(RepoPath path, Revision revision, ClientSession session, @Nullable DateFormat tempFileDateFormat,
                                        boolean interpolateMissingLineEnd) {
    return writeFile(path, revision, false, session, tempFileDateFormat, interpolateMissingLineEnd);
  }

  private final CompareCache options;
  private final ToolItem repository;

  protected AbstractCompareAction(ToolItem repository, @NotNull CompareCache options) {
    this.repository = repository;
    this.options = options;
  }

  @Override
  public final EdtTask run(@NotNull RefreshOptions2 contextProvider, @NotNull ProgressListener progressMonitor, @NotNull CancellationToken cancel, @NotNull CertificateStore certificateStore)
      throws ApiException3 {
    // The try-with-resources closes the session when doCompare returns or throws.
    try (ClientSession session = contextProvider.openSession(repository.getProject())) {
      return doCompare(repository, session, certificateStore);
    }
  }

  public final FileText getCachedContent() {
    // Returns the cached content for this action's repository item, passing true as the second
    // argument.
    return options.get(repository, true);
  }

  /**
   * The boolean ensureLineBreak decides what happens when the path is absent: true throws, false
   * returns the still empty temp file. The temp file is named from the file name and revision, so
   * "Foo.java" at HEAD gives a prefix "Foo-HEAD-" and a suffix ".java".
   */
  @SneakyThrows
  private static File writeFile(RepoPath path, Revision revision, boolean ensureLineBreak, ClientSession session, @Nullable DateFormat tempFileDateFormat,
                                boolean interpolateMissingLineEnd) {
    String shortName;
    String longName;
    if (revision == Revision.INDEX) {
      shortName = "index";
      longName = "index";
    } else if (revision == Revision.HEAD) {
      shortName = "HEAD";
      longName = "HEAD";
    } else {
      GitObjectId commit = revision.getCommitId();
      shortName = commit != null ? commit.getName() : "unknown";
      // Commit names are quoted for error messages, while the unquoted name goes into the temp
      // file name.
      longName = "'" + shortName + "'";
    }
    // The branch is used only in the IOException message below.
    BranchRef2 branch = revision.getBranch();
    try {
      String pathText = path.getFileName();
      int index = pathText.lastIndexOf('.');
      // A leading dot is not an extension: ".gitignore" has its dot at 0, so index becomes -1, the
      // prefix is ".gitignore" and the suffix is empty.
      if (index == 0) {
        index = -1;
      }
      String prefix = index > 0 ? pathText.substring(0, index) : pathText;
      String suffix = index > 0 ? pathText.substring(index) : "";
      File tempFile = TempFiles.create("compare", prefix + "-" + shortName + "-", suffix);

      FileContentProvider content = session.getFileContentProvider();
      if (!content.contains(path, revision)) {
        if (!ensureLineBreak) {
          return tempFile;
        }
        throw new ApiException3("File '" + path + "' does not exist in " + longName + ".");
      }
      try (OutputStream out = new FileOutputStream(tempFile)) {
        boolean binary;
        // The binary check reads from this stream, so the content is opened a second time below to
        // copy it from the start.
        try (InputStream check = content.open(path, revision, interpolateMissingLineEnd)) {
          binary = RawText.isBinary(check);
        }
        if (binary) {
          try (InputStream binaryIn = content.open(path, revision, interpolateMissingLineEnd)) {
            EnvVarParser.copy(binaryIn, out);
          }
        } else {
          RepoContext2 projectContext = session.getContext();
          DiffSource diffSource;
          // The DiffSource used for line-ending detection comes from the index, the HEAD tree or
          // the commit's tree (resolved as "<id>^{tree}"). It is null when a commit revision has
          // no id.
          if (revision == Revision.INDEX) {
            diffSource = DiffSource.create(path, projectContext);
          } else if (revision == Revision.HEAD) {
            diffSource = DiffSource.create(path, projectContext.getHeadTree(), projectContext);
          } else {
            GitObjectId id = revision.getCommitId();
            if (id != null) {
              diffSource = DiffSource.create(path, projectContext.getRepository().resolve(id.getName() + "^{tree}"), projectContext);
            } else {
              diffSource = null;
            }
          }
          LineEndingType lineEndingType = FileText.detectLineEnding(path, tempFile, diffSource, EncodingResolver.resolve(projectContext.getEncoding(), projectContext.getFallbackEncoding()));

          LineEnding lineEnding;
          // Only LF and CRLF lead to conversion; any other detected type leaves lineEnding null
          // and the bytes are copied unchanged.
          if (lineEndingType == LineEndingType.LF) {
            lineEnding = LineEnding.LF;
          } else if (lineEndingType == LineEndingType.CRLF) {
            lineEnding = LineEnding.CRLF;
          } else {
            lineEnding = null;
          }

          // Submodule entries get generated content, written without line ending conversion.
          InputStream in;
          if (content.getEntryMode(path, revision) == EntryMode.SUBMODULE) {
            in = SubmoduleFileStream.openSubmoduleStream(path, revision, tempFileDateFormat, content, session);
            lineEnding = null;
          } else {
            in = content.open(path, revision, interpolateMissingLineEnd);
          }
          try {
            // When a line ending is set, the stream is wrapped so the copy converts it. The
            // finally block closes the underlying stream even if the copy fails.
            EnvVarParser.copy(lineEnding != null ? new LineEndingStream(in, lineEnding) : in, out);
          } finally {
            in.close();
          }
        }
      }
      EnvVarParser.finish(tempFile, LOG);
      return tempFile;
    } catch (IOException ex) {
      throw new ApiException3("Could not fetch commit " + branch + " for '" + path + "'.", ex);
    }
  }

}
