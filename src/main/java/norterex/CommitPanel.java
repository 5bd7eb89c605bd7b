/*
 * Builds the details pane for a commit selected in a commit log graph. The pane has a summary
 * block (id, author, committer, parents, children), then the message, search status, the branches
 * that contain the commit and the commit's own refs. loadDetails stores branch data in
 * commitDetails and writeBranchStatus reads it back; both touch the field only while locked on the
 * panel. Written links carry location strings that openLink, getLinkTooltip and fillLinkMenu read
 * back, sending SHAs to selectSha, selectRef locations to selectBranch and everything else to the
 * superclass. setCommitGraph must run before any method that reads commitGraph.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitPanel extends AbstractCommitPanel {
    /**
     * Receives failed branch loads from loadDetails at debug level.
     */
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log");
    /**
     * With matches() the whole string must be 7 to 40 lowercase hex digits, so uppercase or
     * shorter text fails. selectSha uses it to validate input, and ShaLinkifier uses it to find
     * SHAs inside message text.
     */
    static final Pattern SHA_PATTERN = Pattern.compile("[0-9a-f]{7,40}");
    /**
     * Orders refs by their getName value through RefNameComparator; within this class only
     * writeRefsOf uses it.
     */
    private static final Comparator REF_COMPARATOR = new RefNameComparator();
    /**
     * Supplies the Subscriber that writeMessage feeds message text through. The lookup is by the
     * current root's config on every call.
     */
    private final SubscriberHolder graphCache = new SubscriberHolder();
    private final CommitSearch commitSearch;
    private final LabelVisitor refNames;
    private final ActionHandler navigator;
    private final RootSource rootSource;
    private final SessionFactory sessionFactory;
    private final ProcessSettings taskRunner;
    /**
     * Package-private and assigned after construction through setCommitGraph. loadDetails,
     * selectSha and selectBranch dereference it without a null check.
     */
    CommitLogView commitGraph;
    /**
     * Branch data from the last load that finished without being cancelled. Null means nothing is
     * known, and then writeDetails skips the branch and ref lines.
     */
    private CommitBranches commitDetails;

    /**
     * Only rootSource is checked for null, and the failure message names its argument index. The
     * listener added to refNames keeps a reference to this panel from construction on.
     */
    public CommitPanel(CommitSearch commitSearch, LabelVisitor refNames, ActionHandler navigator, Settings settings, PanelHost host, @NotNull RootSource rootSource, SessionFactory sessionFactory, ProcessSettings taskRunner, CertificateStore certificates) {
        super(host, taskRunner, settings, certificates);
        if (rootSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        this.commitSearch = commitSearch;
        this.refNames = refNames;
        this.navigator = navigator;
        this.rootSource = rootSource;
        this.sessionFactory = sessionFactory;
        this.taskRunner = taskRunner;
        refNames.addListener(new CommitPanelRefresher(this));
    }

    /**
     * A commit with no loaded id clears the details at once. Otherwise CommitBranches.load runs
     * outside the lock, using the repository registered for the root's location and the graph's
     * current options. A failing load is logged and leaves null, so the pane then shows no branch
     * lines. Only the final assignment is locked.
     */
    protected void loadDetails(CommitItem item, CancellationToken cancel) {
        GitObjectId commit = item.getLoadedId();
        if (commit == null) {
            synchronized(this) {
                commitDetails = null;
            }
        } else {
            ConnectionSettings settings = (ConnectionSettings)rootSource.getRoot();
            GraphModel options = ((CommitGraphModel)commitGraph.getState()).getOptions();
            CommitBranches commitBranches = null;

            try {
                commitBranches = CommitBranches.load(commit, options, RepositoryRegistry.getInstance().get(RepoContext2.keyOf(settings.getLocation())), cancel);
            } catch (ApiException3 e) {
                LOG.debug(e.getMessage(), e);
            }

            synchronized(this) {
                if (!cancel.isCancelled()) {  // a load cancelled by a later one may end last: it keeps what that one found
                    commitDetails = commitBranches;
                }
            }
        }
    }

    /**
     * Selection does nothing else here; the pane text comes from loadDetails and the write
     * methods.
     */
    protected void selectCommit(CommitItem commit) {
        prepareAuthor(commit.getAuthorEmail());
    }

    /**
     * Writes label and value rows: grey labels go to column -1 and values to column 0. Rows are:
     * id with an optional ref link and shallow mark, author, committer when distinct, parents,
     * children. Each row after the first starts with newLines(1), even when it stays empty.
     */
    protected void writeSummary(CommitItem commit, RichText writer) {
        StyleKey grey = new StyleKey("table.auxiliary.foregroundDark");
        writer.setColumn(-1);
        writer.append("Commit ", grey);
        writer.setColumn(0);
        GitObjectId sha = commit.getId();
        // The link shows the short id, but its copyCommit location carries the full hex id.
        writer.appendLink(FormatUtil.shortId(sha), "norterex://copyCommit?" + sha.toHex());
        // When refNames has a label for this SHA, that label is used directly as the location of
        // the 'open' link.
        String refName = refNames.labelFor(sha);
        if (refName != null) {
            writer.append(" (");
            writer.appendLink("open", refName);
            writer.append(")");
        }

        if (commit.isShallow()) {
            writer.append(" (shallow)", grey);
        }

        writer.newLines(1);
        String author = commit.getAuthor();
        writer.setColumn(-1);
        writer.append("by ", grey);
        writer.setColumn(0);
        Date authorDate = commit.getAuthorDate();
        writePerson(author, commit.getAuthorEmail(), authorDate, writer);
        if (CommitUtil.hasSeparateCommitter(commit)) {
            String committer = commit.getCommitter();
            writer.setColumn(-1);
            writer.newLines(1);
            writer.append("committed by ", grey);
            writer.setColumn(0);
            // Dates are compared as formatted text, so a difference finer than formatDate shows
            // also hides the committer date.
            Date committerDate = commit.getCommitterDate();
            // the committer date is only shown when it differs from the author date
            if (authorDate != null && committerDate != null && this.formatDate(authorDate).equals(this.formatDate(committerDate))) {
                committerDate = null;
            }

            this.writePerson(committer, commit.getCommitterEmail(), committerDate, writer);
        }

        writer.newLines(1);
        List parentIds = commit.getParentIds();
        // The counts differ when some parents are not in the graph. Then only unlinked short ids
        // are written; for example, a merge with two parent ids and one loaded parent writes
        // 'parents X, Y (not all loaded)'.
        if (parentIds.size() != commit.getParents().size()) {
            if (parentIds.size() > 0) {
                writer.append(parentIds.size() > 1 ? "parents " : "parent ", grey);
                Iterator iterator = parentIds.iterator();

                while(iterator.hasNext()) {
                    GitObjectId id = (GitObjectId)iterator.next();
                    writer.append(FormatUtil.shortId(id));
                    if (iterator.hasNext()) {
                        writer.append(", ");
                    }
                }

                writer.append(" (not all loaded)", grey);
            }
        } else {
            // Equal counts mean the loaded parent items are linked. The copy lets them be sorted
            // without touching the commit's own list.
            List parents = new ArrayList(commit.getParents());
            if (parents.size() > 0) {
                Set idSet = new HashSet();
                Iterator iterator = commit.getParents().iterator();

                while(iterator.hasNext()) {
                    CommitItem parent = (CommitItem)iterator.next();
                    idSet.add(parent.getId());
                }

                // keep the parents in the order of the commit's parent ids
                if (idSet.equals(new HashSet(parentIds))) {
                    // Each item sorts by the position of its id in parentIds. Example: ids [P1,
                    // P2] with items [P2, P1] give positions 1 and 0, so the links read P1, P2.
                    // When the two id sets differ despite equal counts, the items keep their given
                    // order.
                    parents.sort((Comparator<CommitItem>) (left, right) -> {
                        return CommentComparator.compare(parentIds.indexOf(left.getId()), parentIds.indexOf(right.getId()));
                    });
                }

                writer.append(parents.size() > 1 ? "parents " : "parent ", grey);
                writeCommitLinks(parents, writer);
            }
        }

        writer.newLines(1);
        // Unloaded children are dropped; with none left the row stays empty.
        List children = withLoadedCommits(commit.getChildren());
        if (!children.isEmpty()) {
            writer.append(children.size() > 1 ? "children " : "child ", grey);
            writeCommitLinks(children, writer);
        }

    }

    /**
     * Sequence: message, blank line, search status, blank line, branch lines. Ref lines (branches,
     * then tags) follow only when writeBranchStatus returns true, which needs a loaded id and
     * stored branch data.
     */
    protected void writeDetails(CommitItem commit, RichText writer) {
        this.writeMessage(commit.getMessage(), writer);
        writer.newLines(2);
        this.writeStatus(commit, writer);
        writer.newLines(2);
        if (this.writeBranchStatus(commit, writer)) {
            writer.newLines(1);
            this.writeRefsOf(commit, false, writer);
            writer.newLines(1);
            this.writeRefsOf(commit, true, writer);
        }
    }

    /**
     * Returns null for a commit with no loaded id. Otherwise builds 'Commit <short id>: <summary>'
     * with the summary normalized by Encoding, then passes the builder to StringUtil.truncate with
     * 76 and '...'.
     */
    @Nullable
    protected String describeCommit(@NotNull CommitItem commit) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            GitObjectId sha = commit.getLoadedId();
            if (sha == null) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("Commit ");
                sb.append(FormatUtil.shortId(sha));
                sb.append(": ");
                sb.append(Encoding.normalize(commit.getSummary(), Encoding.DEFAULT));
                StringUtil.truncate(sb, 76, "...");
                return sb.toString();
            }
        }
    }

    /**
     * Handlers are tried in order, stopping at the first that takes the location: the commit
     * search, a SHA from extractSha, a selectRef location, then the superclass.
     */
    @Override
    public void openLink(@NotNull String location) {
        if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (this.commitSearch.handleLink(location)) {
            return;
        }

        String sha = extractSha(location);
        if (sha != null) {
            this.selectSha(sha);
        } else {
            Branch branch = this.parseRef(location);
            if (branch != null) {
                this.selectBranch(branch);
            } else {
                super.openLink(location);
            }
        }
    }

    /**
     * Unlike openLink, a SHA counts here only if ObjectIds.isValid accepts it; otherwise the
     * location falls through to the branch check and the superclass. The commit search is not
     * consulted for tooltips.
     */
    @Override
    public String getLinkTooltip(@NotNull String location) {
        if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            String sha = extractSha(location);
            if (sha != null && ObjectIds.isValid(sha)) {
                return "Select commit with SHA " + FormatUtil.shortId(sha);
            } else {
                Branch branch = this.parseRef(location);
                return branch != null ? "Select branch " + branch : super.getLinkTooltip(location);
            }
        }
    }

    /**
     * Only selectRef locations get a custom menu: select the branch, or copy its display name.
     * Every other location is left to the superclass.
     */
    @Override
    public void fillLinkMenu(@NotNull String location, @NotNull MenuHolder menu, @NotNull Control parent) {
        if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            Branch branch = this.parseRef(location);
            if (branch != null) {
                menu.add(new SelectBranchAction(this, "Select Branch", branch));
                menu.add(new CopyAction(this, "Copy Branch", branch.getDisplayName()));
            } else {
                super.fillLinkMenu(location, menu, parent);
            }
        }
    }

    /**
     * Validation runs on the caller's thread and shows a warning for text that does not fully
     * match SHA_PATTERN. The root is read before scheduling, so the task works against the root
     * current at call time.
     */
    @Override
    protected void selectSha(@NotNull String sha) {
        if (sha == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (!SHA_PATTERN.matcher(sha).matches()) {
            Dialogs.showAsyncWarning("Commit not valid", "Text '" + sha + "' is no valid SHA.", (String)null, false, this.shell);
        } else {
            // On the task, a session is opened for the root's location and the SHA is resolved.
            // The context is released in finally even when resolution throws, and any
            // ApiException3 is reported against the shell.
            ConnectionSettings connectionSettings = (ConnectionSettings)this.rootSource.getRoot();
            // resolve the SHA in the background, then select it on the UI side
            this.taskRunner.execute(() -> {
                if (sha == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
                } else {
                    try {
                        RepoContext2 context = this.sessionFactory.open(connectionSettings.getLocation());

                        try {
                            GitObjectId commit = context.resolveCommit(sha);
                            // Selection goes through Resolver.exec tied to commitGraph. A commit
                            // already in the loaded graph is selected directly; otherwise the
                            // navigator sets the selection to that id with no ref location.
                            Resolver.exec(() -> {
                                CommitItem item = this.commitGraph.findCommit(commit);
                                if (item != null) {
                                    this.commitGraph.select(item);
                                } else {
                                    this.navigator.navigate(new RefSelection(commit, (RefLocation)null, SelectionMode.SET));
                                }

                            }, this.commitGraph);
                        } finally {
                            context.release();
                        }
                    } catch (ApiException3 e) {
                        ErrorReporter2.report(e, false, this.shell);
                    }

                }
            });
        }
    }

    public void setCommitGraph(CommitLogView commitGraph) {
        this.commitGraph = commitGraph;
    }

    /**
     * Creates the 'details' view from Panels.details() in the given container. A null result
     * becomes an IllegalStateException, so callers always get a view back.
     */
    @NotNull
    public DetailsView createDetailsView(ParentArea container, DetailsOptions options) {
        DetailsView view = createView("details", Panels.details(), container, options);
        if (view == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }  
        return view;
    }

    /**
     * A null message is replaced through StringUtil.notNull. Text flows from the subscriber into
     * ShaLinkifier, which links SHAs, then into FirstLineWriter, which ends bold at the first line
     * break, and finally into writer.
     */
    private void writeMessage(@Nullable String message, @NotNull RichText writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            String complete = StringUtil.notNull(message);
            Subscriber subscriber = this.graphCache.getSubscriber(((ConnectionSettings)this.rootSource.getRoot()).getConfig());
            // the first line of the message is written bold
            writer.setBold(true);
            TextSink link = new FirstLineWriter(this, writer);
            subscriber.write(complete, new ShaLinkifier(this, link));
            // A message without a line break never has bold ended by FirstLineWriter, so it is
            // turned off here.
            writer.setBold(false);
        }
    }

    /**
     * Looks in three places and stops at the first hit. First, refs of commits loaded in the
     * graph, in graph order, which selects that commit. Next, the graph options' refs-by-commit
     * multimap, which navigates there with the branch as ref location. Otherwise a warning dialog
     * is shown.
     */
    void selectBranch(Branch ref) {
        Iterator commits = this.commitGraph.getCommits().iterator();

        Iterator refs;
        while(commits.hasNext()) {
            CommitItem item = (CommitItem)commits.next();
            refs = item.getRefs().iterator();

            while(refs.hasNext()) {
                BranchItem branch = (BranchItem)refs.next();
                if (branch.getBranch().equals(ref)) {
                    this.commitGraph.select(item);
                    return;
                }
            }
        }

        // the branch's commit is not loaded, so look it up in the graph's refs
        MultiMap branch2Commit = ((CommitGraphModel)this.commitGraph.getState()).getOptions().getRefsByCommit();
        // If several ids list the branch, the first in the key set's iteration order wins.
        Iterator ids = branch2Commit.keySet().iterator();

        while(ids.hasNext()) {
            GitObjectId commit = (GitObjectId)ids.next();
            if (branch2Commit.get(commit).contains(ref)) {
                this.navigator.navigate(new RefSelection(commit, RefLocation.of(ref), SelectionMode.SET));
                return;
            }
        }

        Dialogs.showAsyncWarning("Ref not found", "Ref '" + ref.getDisplayName() + "' isn't known in the graph.", (String)null, false, this.shell);
    }

    /**
     * Returns false and writes nothing when the commit has no loaded id or no branch data is
     * stored; otherwise returns true, even if no line is written. Branches pointing right at the
     * commit are dropped from 'on branches' because writeRefsOf lists them. Example: branch data
     * {main, dev} and a commit carrying main give 'on branches dev'.
     */
    private boolean writeBranchStatus(@NotNull CommitItem commit, @NotNull RichText writer) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (commit.getLoadedId() == null) {
            return false;
        } else {
            CommitBranches branchInfo;
            synchronized(this) {
                branchInfo = this.commitDetails;
            }

            if (branchInfo == null) {
                return false;
            } else {
                // The copy keeps the removals below from changing the stored CommitBranches.
                Set branches = new HashSet(branchInfo.getBranches());
                Set mergedToBranches = branchInfo.getOtherBranches();
                Iterator iterator = filterRefs(commit.getRefs(), false).iterator();

                while(iterator.hasNext()) {
                    BranchItem current = (BranchItem)iterator.next();
                    branches.remove(current.getBranch());
                }

                if (branches.isEmpty() && mergedToBranches.isEmpty()) {
                    return true;
                } else {
                    if (branches.size() > 0) {
                        writer.append("on branches ", new StyleKey("table.auxiliary.foregroundDark"));
                        this.writeRefList(branches, writer);
                    }

                    if (mergedToBranches.size() > 0) {
                        // A line break separates the two lines only when both are written.
                        if (branches.size() > 0) {
                            writer.newLines(1);
                        }

                        writer.append("merged to branches ", new StyleKey("table.auxiliary.foregroundDark"));
                        this.writeRefList(mergedToBranches, writer);
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Sorts by BranchOrder and writes each branch as a selectRef link ending in its full name,
     * which parseRef reads back when the link is opened.
     */
    private void writeRefList(Set refs, @NotNull RichText writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            List sorted = new ArrayList(refs);
            sorted.sort(BranchOrder.INSTANCE);

            Iterator iterator = sorted.iterator();
            while(iterator.hasNext()) {
                Branch current = (Branch)iterator.next();
                writer.appendLink(current.getDisplayName(), "norterex://selectRef?" + current.getFullName());
                if (iterator.hasNext()) {
                    writer.append(", ");
                }
            }

        }
    }

    /**
     * Commits without a loaded id get no status text.
     */
    private void writeStatus(@NotNull CommitItem commit, @NotNull RichText writer) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            GitObjectId sha = commit.getLoadedId();
            if (sha != null) {
                this.commitSearch.writeInfo(sha, writer);
            }
        }
    }

    /**
     * With tags true this lists tag refs, with false all other refs. Labels are sorted by name and
     * written as plain text, not links; if there are no refs of that kind, nothing is written, not
     * even the label.
     */
    private void writeRefsOf(@NotNull CommitItem commit, boolean tags, @NotNull RichText writer) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            List filtered = filterRefs(commit.getRefs(), tags);
            if (!filtered.isEmpty()) {
                if (tags) {
                    writer.append("tags ", new StyleKey("table.auxiliary.foregroundDark"));
                } else {
                    writer.append("branches ", new StyleKey("table.auxiliary.foregroundDark"));
                }

                List sorted = new ArrayList(filtered);
                sorted.sort(REF_COMPARATOR);
                Iterator iterator = sorted.iterator();

                while(iterator.hasNext()) {
                    BranchItem ref = (BranchItem)iterator.next();
                    writer.append(ref.getLabel());
                    if (iterator.hasNext()) {
                        writer.append(", ");
                    }
                }

            }
        }
    }

    /**
     * Locations without the selectRef prefix give null; otherwise the remainder goes to
     * Branch.parse.
     */
    @Nullable
    private Branch parseRef(String location) {
        return location.startsWith("norterex://selectRef?") ? Branch.parse(location.substring("norterex://selectRef?".length())) : null;
    }

    /**
     * Each commit becomes its short id linked to a selectCommit location with the full hex id,
     * separated by commas.
     */
    private static void writeCommitLinks(@NotNull List commits, @NotNull RichText writer) {
        if (commits == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            Iterator iterator = commits.iterator();

            while(iterator.hasNext()) {
                CommitItem commit = (CommitItem)iterator.next();
                GitObjectId sha = commit.getId();
                String shaString = sha.toHex();
                String location = "norterex://selectCommit?" + shaString;
                writer.appendLink(FormatUtil.shortId(sha), location);
                if (iterator.hasNext()) {
                    writer.append(", ");
                }
            }

        }
    }

    /**
     * Works on a copy, so the caller's list is untouched. Unloaded commits are removed before
     * sorting, so the comparator sees only loaded ids, ordered by ObjectIdOrder.
     */
    private static List withLoadedCommits(List in) {
        List result = new ArrayList(in);
        Iterator iterator = result.iterator();

        while(iterator.hasNext()) {
            CommitItem commit = (CommitItem)iterator.next();
            if (commit.getLoadedId() == null) {
                iterator.remove();
            }
        }

        result.sort((Comparator<CommitItem>) (first, second) -> {
            return CommentComparator.compare(first.getLoadedId(), second.getLoadedId(), ObjectIdOrder.INSTANCE);
        });
        return result;
    }

    /**
     * Returns a new list of the refs whose isTag equals withTags, in input order.
     */
    @NotNull
    private static List filterRefs(@NotNull List refs, boolean withTags) {
        if (refs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            List refz = new ArrayList();
            Iterator iterator = refs.iterator();

            while(iterator.hasNext()) {
                BranchItem ref = (BranchItem)iterator.next();
                if (ref.isTag() == withTags) {
                    refz.add(ref);
                }
            }

            if (refz == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return refz;
            }
        }
    }


    /**
     * These Object overrides cast the item to CommitItem and call the typed method; any other item
     * type throws ClassCastException.
     */
    @Override
    @Nullable
    protected String describe(@NotNull Object item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }  
        return describeCommit((CommitItem)item);
    }


    @Override
    protected void writeDetails(Object item, RichText writer) {
        writeDetails((CommitItem)item, writer);
    }


    @Override
    protected void writeSummary(Object item, RichText writer) {
        writeSummary((CommitItem)item, writer);
    }


    @Override
    protected void selectCommit(Object item) {
        selectCommit((CommitItem)item);
    }


    /**
     * The cancellation token is passed on, so the cancel check in the typed loadDetails still
     * applies.
     */
    @Override
    protected void loadDetails(Object item, CancellationToken cancel) {
        loadDetails((CommitItem)item, cancel);
    }
}
