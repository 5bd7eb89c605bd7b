/*
 * Brings a hosting service's comments into the commit views. Read methods pull keyed comment lists
 * from the plugin's ref map and per-path comments from its index, while UI callbacks render, paint
 * and build context menus for them. Most entry points first check getConfiguration, which is null
 * when integration is off in preferences or the plugin has no remote; they then return empty,
 * false or nothing. Edit, reply and delete go through a dialog or a confirmation, whose callback
 * builds an operation with a fresh writer and queues it on the operation service's executor.
 * Subclasses decide which comments are editable or repliable and which entries get extra actions.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Comment provider for a commit (get and add comments).
 */
public abstract class HostingCommentProvider implements RefDropTarget {
  /**
   * Debug channel used by onItem and getConfiguration to trace why comment actions are offered or
   * not.
   */
  private static final NamedLogger log = LoggerFactory.getLogger("norterex.hostingprovider");
  /**
   * Shared fitter that paint uses to shorten comment text to the space left beside the author
   * line.
   */
  private static final TextFitter textFitter = TextFitter.INSTANCE;

  /**
   * Source of the current session; connection settings are fetched from it when each action or
   * dialog is created, not stored here.
   */
  private final SessionProvider context;
  /**
   * Read on every configuration check for the integration switch, and for the date format, display
   * settings and dialog parent.
   */
  final HostingServices preferences;
  /**
   * Supplies the remote configuration, the keyed comment map and the per-path comment index; the
   * map and index are requested anew on each call and may be null.
   */
  private final HostingPlugin commentSource;
  /**
   * Shown as the edit dialog's provider name and inside the "Add ... Comment" menu label.
   */
  final String providerName;
  /**
   * Package-visible and replaceable through setCommentFilter; the callbacks read it when they run,
   * so a change applies to operations queued afterwards.
   */
  CommentFilter commentFilter = CommentFilter.DEFAULT;
  /**
   * Provides both the certificate store passed to dialogs and operations and the executor that
   * queues the add, edit, reply and delete operations.
   */
  final OperationService taskRunner;

  /**
   * Gates the whole context menu, where false means no entries at all, and also editing through
   * editComment or onSelect.
   */
  protected abstract boolean isEditable(@NotNull HostingComment cmt);

  /**
   * Decides whether the Reply entry is added and what isReplyable reports.
   */
  protected abstract boolean canReply(@NotNull HostingComment cmt);

  /**
   * Checked by collect before it adds browse or provider edit actions for an entry.
   */
  protected abstract boolean isSupported(@NotNull AbstractEntry br);

  /**
   * Called anew for each add, edit, reply or delete operation, so no writer is kept between
   * operations.
   */
  @NotNull
  protected abstract PullRequestOperationFactory createCommentWriter();

  /**
   * Built fresh in every acceptsTarget call with the current filter.
   */
  @NotNull
  protected abstract CommentHandler createCommentHandler(@NotNull CommentFilter filter, @NotNull HostingServices ctx, @NotNull OperationService op);

  /**
   * Adds the provider's actions for a selected pull request entry that isSupported accepted.
   */
  protected abstract void addBrowseActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connSettings, @NotNull MenuSink items, @NotNull ActionLookup lookup);

  /**
   * Adds the provider's actions for a commit comments item whose entry isSupported accepted.
   */
  protected abstract void addEditActions(@NotNull AbstractEntry br, @NotNull ConnectionSettings ctx, @NotNull MenuSink items, @NotNull ActionLookup lookup);

  /**
   * Stores the collaborators only; no configuration or comment data is read until a method asks
   * for it.
   */
  protected HostingCommentProvider(@NotNull String providerName, @NotNull HostingPlugin handler, @NotNull SessionProvider context, @NotNull HostingServices preferences, @NotNull OperationService operationService) {
    this.providerName = providerName;
    this.commentSource = handler;
    this.context = context;
    this.preferences = preferences;
    this.taskRunner = operationService;
  }

  /**
   * Flattens every known comment: first all lists of the keyed map, in the order of its key set,
   * then for each commit in the index the comments of each of its paths. Either source may be null
   * and is then skipped; the result is a new mutable list.
   */
  @Override
  @NotNull
  public final synchronized List getItems() {
    if (!hasConfiguration()) {
      return Collections.emptyList();
    }

    Map map = commentSource.createRefMap();
    CommentIndex2 index = commentSource.createRefresher();
    List outputList = new ArrayList();

    // iterate over all commits
    if (map != null) {
      for (GitObjectId h : (Set<GitObjectId>) map.keySet()) {
        outputList.addAll((Collection) map.get(h));
      }
    }

    if (index != null) {
      for (GitObjectId h : (Set<GitObjectId>) index.getKeys()) {
        for (RepoPath p : (Set<RepoPath>) index.getPaths(h)) {
          outputList.addAll(index.getComments(h, p));
        }
      }
    }

    return outputList;
  }

  /**
   * Returns the keyed comments for one commit, followed by one CommentSelectionGroup holding all
   * per-path index comments of that commit if there are any. Example: 2 keyed and 3 indexed
   * comments give a list of 3 items, the last being the group.
   */
  @Override
  @NotNull
  public final synchronized List getItemsFor(@NotNull GitObjectId key) {
    List l = new ArrayList();
    l.addAll(getCommentsByKey(key));
    List z = getCommentsFromCache(key);
    if (z.size() > 0) {
      l.add(new CommentSelectionGroup(z));
    }
    return l;
  }

  /**
   * Appends each keyed comment of the commit to the text: two line breaks, then the header. The
   * body and its leading line break are written only if appendHeader returns true. A commit
   * without keyed comments leaves the text unchanged.
   */
  @Override
  public final synchronized void apply(@NotNull GitObjectId key, @NotNull RichText target) {
    List l = getCommentsByKey(key);
    if (l.isEmpty()) {
      return;
    }

    for (Object entry : l) {
      target.appendLineBreaks(2);

      ChangeNode node = (ChangeNode) entry;
      if (CommentUiUtil.appendHeader(node, target, preferences.getDisplaySettings().getDateFormat(), 25, 24)) {
        target.appendLineBreaks(1);
        node.appendTo(target);
      }
    }
  }

  /**
   * Collects the index comments of all paths of one commit into a new list; it is empty when
   * unconfigured or when the plugin has no index.
   */
  @NotNull
  public final synchronized List getCommentsFromCache(@NotNull GitObjectId key) {
    if (!hasConfiguration()) {
      return Collections.emptyList();
    }
    CommentIndex2 index = commentSource.createRefresher();
    if (index == null) {
      return Collections.emptyList();
    }
    // get comments of all paths in specified commit
    List out = new ArrayList();
    for (RepoPath path : (Set<RepoPath>) index.getPaths(key)) {
      out.addAll(index.getComments(key, path));
    }
    return out;
  }
  
  /**
   * Starts the edit dialog for an editable IndexedComment and returns true; any other item, or a
   * missing configuration, gives false.
   */
  @Override
  public final boolean editComment(@NotNull final CommentItem item) {
    if (!hasConfiguration()) {
      return false;
    }
    return edit(item);
  }

  /**
   * True only for an IndexedComment, with a configuration, that the subclass allows replying to.
   */
  @Override
  public boolean isReplyable(@NotNull CommentItem item) {
    if (hasConfiguration() && item instanceof IndexedComment) {
      return canReply(((IndexedComment)item).getComment());
    }
    return false;
  }

  /**
   * Opens the reply dialog with the session's current connection settings and reports true; only
   * IndexedComment items qualify, and only when configured.
   */
  @Override
  public boolean reply(@NotNull CommentItem cmt) {
    if (hasConfiguration() && cmt instanceof IndexedComment) {
      ConnectionSettings connSettings = context.getSession().getConnectionSettings();
      startReply(((IndexedComment)cmt).getComment(), connSettings);
      return true;
    }
    return false;
  }

  /**
   * Keeps only IndexedComment items and deletes them without a confirmation dialog. It returns
   * true whenever configured, even if no item qualified and nothing is sent.
   */
  @Override
  public final boolean deleteComments(@NotNull List icList) {
    if (!hasConfiguration()) {
      return false;
    }

    // select comments for deletion
    List<IndexedComment> deleteComments = new ArrayList<IndexedComment>();
    for (CommentItem item : (List<CommentItem>) icList) {
      if (item instanceof IndexedComment) {
        deleteComments.add((IndexedComment) item);
      }
    }
    if (deleteComments.isEmpty()) {
      return true;
    }

    // perform delete
    performDelete(deleteComments);
    return true;
  }

  /**
   * Returns the comments the index holds for the diff span's commit and repository path; empty
   * when unconfigured or without an index.
   */
  @NotNull
  public final synchronized List getCommentsForSpan(@NotNull TreeDiff range) {
    if (!hasConfiguration()) {
      return Collections.emptyList();
    }

    CommentIndex2 index = commentSource.createRefresher();
    if (index == null) {
      return Collections.emptyList();
    }

    // get comments in specified range
    return index.getComments(range.getCommit(), range.getRepository());
  }

  /**
   * Renders a displayed comment into the text with the configured date format; other items and the
   * unconfigured case return false and leave the text untouched.
   */
  @Override
  public final synchronized boolean onAction(@NotNull final ItemEvent event, @NotNull final RichText target) {
    Object item = event.getItem();
    if (!hasConfiguration()) {
      return false;
    }
    // ignore non-comment items
    if (!(item instanceof DisplayedComment)) {
      return false;
    }
    // got comment
    DisplayedComment ic = (DisplayedComment) item;
    CommentTextRenderer.render(ic, target, preferences.getDisplaySettings().getDateFormat());
    return true;
  }

  /**
   * Builds the context menu for an editable comment in a fixed order: Edit, enabled as the comment
   * is, then Reply when canReply allows, then Delete. A comment that is not editable gets no
   * entries at all, not even Delete, and false is returned.
   */
  @Override
  public final boolean onEvent(@NotNull final ItemEvent event, @NotNull MenuHolder menu) {
    Object item = event.getItem();
    // provider configured
    if (!hasConfiguration()) {
      return false;
    }

    // see if we got comment
    if (!(item instanceof DisplayedComment)) {
      return false;
    }
    DisplayedComment icmt = (DisplayedComment) item;

    // check if comments from the provider can be edited
    if (!isEditable(icmt.getComment())) {
      return false;
    }

    // have edit command
    ConnectionSettings connSettings = context.getSession().getConnectionSettings();
    EditCommentAction action = new EditCommentAction(this, MenuLabels.translate("Edit Comment"), icmt, connSettings);
    action.setEnabled(icmt.isEnabled());
    menu.add(action);

    // reply to comment
    HostingComment comment = icmt.getComment();
    if (canReply(comment)) {
      menu.add(new ReplyCommentAction(this, MenuLabels.translate( "Reply Comment" ), comment, connSettings));
    }

    // delete comment
    menu.add(new DeleteCommentAction(this, MenuLabels.translate( "Delete Comment" ), icmt));
    return true;
  }

  /**
   * Draws a one-line comment row: the body with line breaks turned into spaces, indented by reply
   * depth, and the author and formatted date placed so they end at y. In both drawText calls x is
   * passed as the vertical position and y serves as the right edge.
   */
  @Override
  public final boolean paint(int x, int y, ItemEvent event, GC gc) {
    Object item = event.getItem();
    if (!hasConfiguration()) {
      return false;
    }
    // ignore non-comment items
    if (!(item instanceof DisplayedComment)) {
      return false;
    }
    // got comment
    DisplayedComment ic = (DisplayedComment) item;
    HostingComment c = ic.getComment();
    Color color = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
    String text = StringUtil.normalize(c.getText());
    text = text.replace("\n", " ");

    String by = c.getAuthor() + " at " + preferences.getDisplaySettings().getDateFormat().format(c.getDate());
    int len = gc.textExtent(by).x;
    // The body may use the width left of the author text minus a 20-pixel gap. Example: with y at
    // 500 and an author text 120 pixels wide, the body is fitted to 360 pixels.
    text = textFitter.fit(text, y - len - 20, gc);

    gc.setForeground(color);
    gc.drawText(text, getIndent( ic ), x, true);
    gc.drawText(by, y - len, x, true);
    return true;
  }

  /**
   * Selecting an item starts editing it when it is an editable IndexedComment.
   */
  @Override
  public final boolean onSelect(@NotNull ItemEvent event) {
    Object item = event.getItem();
    if (!hasConfiguration()) {
      return false;
    }
    return edit(item);
  }

  /**
   * Adds an "Add <provider> Comment" action for the diff span's commit and path at the given
   * index, using the configuration read here. The item must be a TreeDiff or the cast fails.
   */
  @Override
  public final boolean onItem(@NotNull Object item, int ndx, @NotNull MenuHolder holder) {
    log.debug("Check addPreviewCreateAction for " + providerName);
    BranchProvider2 config = getConfiguration();
    if (config == null) {
      log.debug("  disabled (no configuration found)");
      return false;
    }
    log.debug("  enabled");

    ConnectionSettings connSettings = context.getSession().getConnectionSettings();
    TreeDiff span = (TreeDiff)item;

    CertificateStore audit = taskRunner.getCertificateStore();
    GitObjectId h = span.getCommit();
    RepoPath path = span.getRepository();
    AddLineCommentAction action = new AddLineCommentAction(this, MenuLabels.translate("Add " +  providerName + " Comment"), config, audit, h, ndx, path, connSettings);
    holder.add(action);
    return true;
  }

  // whether the provider is configured for this repository; the subclasses check it before they talk to the server
  public final boolean isAvailable() {
    // Same result as hasConfiguration.
    return hasConfiguration();
  }

  /**
   * True only when a head branch is given, it has a branch config and that config maps to a
   * repository of the provider's configuration; the tracking branch is not examined.
   */
  @Override
  public final boolean matches(@NotNull BranchRef2 remoteTrackingBranch, @Nullable BranchRef2 headBranch) {
    BranchProvider2 config = getConfiguration();
    if (config == null || headBranch == null) {
      return false;
    }
    BranchConfig branchConfig = headBranch.getBranchConfig();
    return branchConfig != null && BranchProvider2.findRepository(config, branchConfig) != null;
  }

  /**
   * Needs a configuration and a merge branch; a fresh handler built with the current filter makes
   * the decision.
   */
  @Override
  public final boolean acceptsTarget(@NotNull ConnectionSettings ctx, @NotNull BranchRef2 local, @Nullable BranchRef2 merge) {
    if (!hasConfiguration()) {
      return false;
    }

    if (merge == null) {
      return false;
    }
    CommentHandler handler = createCommentHandler(commentFilter, preferences, taskRunner);
    return handler.accepts(ctx, local, Assertions.assertNotNull(merge));
  }

  /**
   * Offers actions only when exactly one item is selected. A pull request entry gets the
   * subclass's browse actions if supported. A commit comments item whose info is a
   * PullRequestInfoBase gets a pull request edit action and separator when modifiable and
   * fetchable, then the subclass's edit actions if supported. The commit comments action is added
   * last in every commit comments case.
   */
  @Override
  public final void collect(@NotNull List objects, @NotNull MenuSink recipients, @NotNull ActionLookup context) {
    if (!hasConfiguration()) {
      return;
    }
    if (objects.size() != 1) {
      return;
    }

    DetailItem sender = (DetailItem) objects.get(0);
    ConnectionSettings connSettings  = this.context.getSession().getConnectionSettings();

    // browse actions for a selected entry
    if (sender instanceof PullRequestInfoBase) {
      AbstractEntry br = ((PullRequestInfoBase)sender).getEntry();
      if (!isSupported(br)) {
        // not provided with current service
        return;
      }
      addBrowseActions(br, connSettings, recipients, context);
    // actions for a selected comments item
    } else if (sender instanceof CommitCommentsItem) {
      CommitCommentsItem commitComments = (CommitCommentsItem)sender;

      PullRequestInfo base = commitComments.getInfo();
      if (base instanceof PullRequestInfoBase) {
        AbstractEntry br = base.getEntry();
        if (commitComments.isModifiable() && PullRequestMerge.isFetchable(br)) {
          PullRequestEditAction m = new PullRequestEditAction(br, connSettings, taskRunner, getCommentFilter());
          recipients.add(m);
          recipients.addSeparator();
        }
        if (isSupported(br)) {
          addEditActions(br, connSettings, recipients, context);
        }
      }
      recipients.add(new CommitCommentsAction(commitComments, connSettings, taskRunner));
    }
  }

  /**
   * Not synchronized; operations queued and handlers created afterwards pick up the new filter.
   */
  public final void setCommentFilter(@NotNull CustomCommentFilter commentFilter) {
    this.commentFilter = commentFilter;
  }

  /**
   * Re-evaluated on each call, so the answer follows preference changes at once.
   */
  public final boolean hasConfiguration() {
    return getConfiguration() != null;
  }

  /** Hosting provider configuration (comments supported) or null */
  @Nullable
  protected final BranchProvider2 getConfiguration() {
    // The preference switch is read on every call, so turning integration off disables every
    // configured path without any reset.
    if (!preferences.getIntegrationSettings().isHostingProviderIntegrationEnabled()) {
      log.debug("Hosting provider integration disabled in Preferences");
      return null;
    }
    return commentSource.getRemote();
  }

  /** The provider's configuration for the current repository, null if none (or integration is disabled) */
  @Nullable
  protected final BranchProvider2 getHostingProvider() {
    // Same result as getConfiguration.
    return getConfiguration();
  }

  public CommentFilter getCommentFilter() {
    return commentFilter;
  }

  /**
   * Keyed comments for one commit as a read-only view of the plugin's list; empty when
   * unconfigured, without a map or without an entry for the key.
   */
  @NotNull
  private List getCommentsByKey(@NotNull GitObjectId key) {
    if (!hasConfiguration()) {
      return Collections.emptyList();
    }

    Map map = commentSource.createRefMap();
    if (map == null) {
      return Collections.emptyList();
    }

    List li = (List) map.get(key);
    return (li == null) ? Collections.emptyList() : Collections.unmodifiableList(li);
  }

  /**
   * Groups the comments by repository so that one operation covers every affected repository, and
   * CommentUpdater then deletes each repository's comments in turn. Example: three comments in two
   * repositories give two keys. It does not check the configuration itself; deleteComments checks
   * it, and the Delete menu entry is only built when configured.
   */
  final void performDelete(List entries) {
    // build comment list
    MultiMap mm = MultiMap.create( );
    for (DisplayedComment ic : (List<DisplayedComment>) entries) {
      HostingComment c = ic.getComment();
      mm.put(c.getRepository(), c);
    }

    // run delete operation
    ConnectionSettings connSettings = context.getSession().getConnectionSettings();
    PullRequestOperationFactory writer = createCommentWriter();
    PullRequestOperation operation = new PullRequestOperation(connSettings, mm.keySet(), commentFilter, taskRunner.getCertificateStore(), new CommentUpdater(this, mm, writer));
    OperationDescription description = new OperationDescription("Delete Comment");
    taskRunner.getExecutor().execute(operation, description);
  }

  /**
   * Shared by editComment and onSelect: only editable IndexedComment items open the dialog.
   */
  private boolean edit(Object item) {
    // have edited comment
    if (! (item instanceof IndexedComment)) {
      return false;
    }
    IndexedComment icmt = (IndexedComment) item;

    // check if comments from the provider can be edited
    if (!isEditable(icmt.getComment())) {
      return false;
    }

    // start comment edit
    ConnectionSettings connSettings = context.getSession().getConnectionSettings();
    startEdit(icmt.getComment(), connSettings);
    return true;
  }
  
  /**
   * Opens the edit dialog restricted to the comment's repository and prefilled with its current
   * text. The callback later sends the edited text with the connection settings captured now.
   */
  void startEdit(HostingComment foc, ConnectionSettings connSettings) {
    // create comment dialog
    CertificateStore auditLog = taskRunner.getCertificateStore();
    ItemTask task = ItemTask.createEditDialog(Collections.singletonList(foc.getRepository()), providerName, preferences.getDialogParent(), auditLog);
    task.setText(foc.getText());
    // callback for updated comment text
    task.setCallback(new EditCommentCallback(this, task, foc, connSettings, auditLog));
  }
  
  /**
   * Same as startEdit, but the dialog starts empty and the callback creates a reply to the base
   * comment.
   */
  final void startReply(HostingComment base, ConnectionSettings connSettings) {
    // create comment dialog
    CertificateStore auditLog = taskRunner.getCertificateStore();
    ItemTask task = ItemTask.createReplyDialog(Collections.singletonList(base.getRepository()), preferences.getDialogParent(), auditLog);
    task.setText("");
    // callback for updated comment text
    task.setCallback(new ReplyCommentCallback(this, task, base, connSettings, auditLog));
  }

  /**
   * Indents 20 pixels per ancestor by walking parents recursively; a top-level comment, or one
   * that is not an IndexedComment, gets 0. Example: a reply to a reply gets 40.
   */
  private static int getIndent(DisplayedComment item) {
    IndexedComment parent = item instanceof IndexedComment ? ((IndexedComment) item).getParent() : null;
    if (parent == null) {
      return 0;
    }
    return 20 + getIndent(parent);
  }

  /**
   * Treats the object as a TreeDiff and returns the comments of its span.
   */
  @Override
  @NotNull
  public List collectFor(@NotNull Object obj) {
    return getCommentsForSpan((TreeDiff)obj);
  }
}
