/*
 * Scans a repository's working tree and index and collects status changes, then hands the built
 * list to a subclass. run does the scan while a session is open and returns a task that builds the
 * StatusEntryList from the collector and passes it to processEntries. StatusEntryVisitor feeds
 * every scanned entry inside the repository path into the shared StatusChangeCollector. With a
 * refresh scope other than off, rename detection turns matched delete/add pairs into renames
 * before the other entries reach the visitor.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractStatusCommand
    implements ActionHandler {

  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.status");

  /**
   * Called from the task returned by run, after the scan has ended and the session has closed.
   */
  protected abstract void processEntries(@NotNull StatusEntryList statusEntries, CertificateStore certificateStore);

  /**
   * Package-private because StatusEntryVisitor reads these two fields to filter paths and record
   * changes.
   */
  final ToolItem repository;
  final StatusChangeCollector statusHelper;
  private final RefreshOptions settings;

  protected AbstractStatusCommand(@NotNull Filter filter, @NotNull ToolItem repository, @NotNull RefreshOptions settings) {
    this.repository = repository;
    this.settings = settings;
    statusHelper = new StatusChangeCollector(filter);
  }

  @Override
  public final EdtTask run(@NotNull RefreshOptions2 contextProvider, @NotNull ProgressListener progressMonitor, @NotNull CancellationToken cancel, @NotNull CertificateStore certificateStore)
      throws ApiException3 {
    try (ClientSession session = contextProvider.openSession(repository.getEntry())) {
      executeOn(session, progressMonitor, cancel);
      // The collector is built only when the returned task runs, not during the scan.
      return ioProgress -> processEntries(statusHelper.build(), ioProgress);
    }
  }

  /**
   * Subclasses may override this to run more work in the same session; the default only scans.
   */
  protected void executeOn(@NotNull ClientSession session, @NotNull ProgressListener progressMonitor, @NotNull CancellationToken cancel)
      throws ApiException3 {
    scanAndStage(session, progressMonitor, cancel);
  }

  private void scanAndStage(ClientSession session, ProgressListener progressMonitor, CancellationToken cancel)
      throws ApiException3 {
    progressMonitor.setText(MenuLabels.label("Scanning file system for modified and staged files"));
    ProjectEntry2 info = repository.getEntry();
    WorkTreeScanner debug = new WorkTreeScanner(session.getContext().getRepository(), cancel);
    EntryVisitor visitor = new StatusEntryVisitor(this, cancel, info);
    RefreshMode scope = settings.getScope();
    // With scope off the scanner reports straight to the visitor and no rename detection is done.
    // Otherwise the untrackedMissing scope is passed as the detector's first flag.
    if (scope != RefreshMode.off) {
      RenameDetector filter = new RenameDetector(scope == RefreshMode.untrackedMissing, session.getContext(), debug, ProgressMonitor.NONE);
      ScanResult scanResult = ScanResult.create(filter, visitor);
      debug.scan(scanResult);
      List<ChangeEntry> added = scanResult.getAdded();
      List<ChangeEntry> modified = scanResult.getModified();
      List<ChangeEntry> deleted = scanResult.getDeleted();
      List<ChangeEntry> untracked = scanResult.getUntracked();
      // For each detected rename, both entries are removed from the path map and from the scan
      // lists so they are not reported again as a deletion and an addition. Checks.notNull
      // requires both paths to be in the map. The listener is registered after the scan has filled
      // the lists.
      filter.setRenameListener((oldEntry, newEntry, score) -> {
        if (LOG.isDebugEnabled()) LOG.debug("  Rename: " + oldEntry.getDisplayPath() + " -> " + newEntry.getDisplayPath() + " (" + score + ")");
        Map<?, ChangeEntry> workspaceEntries = scanResult.getChangesByPath();
        ChangeEntry oldWsEntry = Checks.notNull(workspaceEntries.remove(oldEntry.getPath()));
        deleted.remove(oldWsEntry);
        modified.remove(oldWsEntry);
        ChangeEntry newWsEntry = Checks.notNull(workspaceEntries.remove(newEntry.getPath()));
        added.remove(newWsEntry);
        untracked.remove(newWsEntry);
        RenameInfo renameInfo = new RenameInfo(oldEntry.getPath(), newEntry.getPath(), score, false);
        statusHelper.addRename(oldWsEntry, newWsEntry, renameInfo, info);
      });
      // Entries still left in the lists go to the visitor in this order: untracked, modified,
      // deleted, added.
      for (ChangeEntry entry : (List<ChangeEntry>) ListUtil.concat(untracked, modified, deleted, added)) visitor.accept(entry);
    } else {
      debug.scan(visitor);
    }
  }

}
