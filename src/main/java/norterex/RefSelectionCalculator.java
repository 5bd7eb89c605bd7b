/*
 * Works out which refs act as roots of the commit log and which commits they reach, through the
 * hooks of RootsManager. createRoots builds the default root keys from the base refs, plus the
 * default refs when remotes are included. collectGraph fills a CommitGraph with every ref filed
 * under its category, and computeAnchors turns a set of root keys into commit ids. A detached
 * HEAD's commit and commits the user selects are kept as additional roots in the base class, and
 * populateRefs files them under COMMITS.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefSelectionCalculator extends RootsManager {
  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log.root");

  private final DataGraph refStore;
  private final LogChooserSettings settings;
  private final boolean includeRemotes;
  private final LogVisitor refFilter;

  public RefSelectionCalculator(DataGraph tree, LogChooserSettings settings, boolean includeRemotes, @NotNull LogVisitor refFilter) {
    super(tree);
    this.refStore = tree;
    this.settings = settings;
    this.includeRemotes = includeRemotes;
    this.refFilter = refFilter;
  }

  /**
   * Starts from the keys the graph yields for the base refs and always adds HEAD's location, so
   * HEAD is a root even when the base refs omit it.
   */
  @NotNull
  protected RefKeySet computeRefKeys(@NotNull RootSelection selection, DataGraph g) {
    RefSelection p = selection;
    Set<RefKey> keys = new HashSet<>();

    CommitGraph graph = getCommitGraph(p);
    RefKeySet sortedRoots = buildRoots(graph, g.getBaseRefs());
    keys.addAll(sortedRoots.getKeys());
    keys.add(new RefLocation(BranchRef2.HEAD));

    GitObjectId branchCommit = ((RootSelection)p).getHeadCommit();
    branchCommit = ((RootSelection)p).getHeadBranch() == null ? branchCommit : null;  // only a detached HEAD's commit is a root of its own: a branch's goes with its ref
    // addAdditionalRoot records the commit so that populateRefs later files it under COMMITS; its
    // CommitRef is made a root here as well.
    if(branchCommit != null) {
      addAdditionalRoot(branchCommit);
      keys.add(CommitRef.of(branchCommit));
    }
    // With remotes, the default refs join the roots, COMMITS is dropped as a plain key, and
    // RECYCLABLE_COMMITS is kept only inside an AnchorWrapper.
    if(this.includeRemotes) {
      sortedRoots = buildRoots(graph, g.getDefaultRefs());
      keys.addAll(sortedRoots.getKeys());
      keys.remove(RefCategory2.RECYCLABLE_COMMITS);
      keys.remove(RefCategory2.COMMITS);
      keys.add(new AnchorWrapper(RefCategory2.RECYCLABLE_COMMITS));
    }
    else {
      // Without remotes, INSIGNIFICANT_MERGES is likewise swapped for its wrapped form.
      keys.remove(RefCategory2.INSIGNIFICANT_MERGES);
      keys.add(new AnchorWrapper(RefCategory2.INSIGNIFICANT_MERGES));
    }

    RefKeySet w = RefKeySet.of(keys);
    if(w == null) throw new IllegalStateException();
    return w;
  }

  /**
   * Fills the graph in a fixed order: additional roots under COMMITS, HEAD, whatever refFilter
   * adds, then each classified ref, stashes, remotes without branches, and finally two categories
   * with no refs. A ref whose location already has commits is skipped, so earlier entries win.
   */
  protected void populateRefs(@NotNull RootSelection selection, @NotNull CommitGraph graph) {
    RootSelection q = selection;
    Map<BranchRef2, GitObjectId> refCommits = q.getRefCommits();

    // Each additional root becomes its own CommitRef under COMMITS; the last argument is null
    // because no branch ref backs it.
    for(GitObjectId id : (Set<GitObjectId>) getAdditionalRoots()) {
      graph.addRef(CommitRef.of(id), id, RefCategory2.COMMITS, true, null);
    }

    GitObjectId branchCommit = q.getBranchCommit();
    GitObjectId upstreamCommit = q.getUpstreamCommit();
    // HEAD is entered only when the selection has a branch commit.
    if(branchCommit != null) {
      graph.addBranchRef(new RefLocation(BranchRef2.HEAD), branchCommit, BranchRef2.HEAD, true);
    }

    this.refFilter.onChange(q, graph);

    graph.addCategory(RefCategory2.LOCAL_BRANCHES);

    RefFilter f = q.getRefFilter();
    // One RemoteLocation per BranchConfig, shared by every remote ref of that config and reused
    // after the loop so that no remote is registered twice.
    Map<BranchConfig, RemoteLocation> remotes = new HashMap<>();
    RemoteMapper mapper = q.getRemoteMapper();

    boolean includeTrackedRefs = this.settings.isIncludeTrackedBranches();

    for(BranchRef2 ref : refCommits.keySet()) {
      Debug.check();
      boolean includeTracking = false;

      // A null classification drops the ref.
      RefResult result = RefKind.classify(ref, false, true, f, q.getRemoteInfo());
      if(result == null) continue;

      GitObjectId commit = refCommits.get(ref);
      RefLocation location = RefLocation.forRef(ref);
      // Keeps the first entry for a location, including any made by the steps above.
      Set<GitObjectId> existing = graph.getCommitsFor(location);
      if(existing.size() > 0) continue;

      RefKey categoryKey = null;
      RefCategory2 flowKey = null;
      RefKind k = result.getKind();
      // Branch-like kinds set includeTracking so that their upstream can be attached; flow kinds
      // and local branches go into flowKey, and tags, meta and other refs into categoryKey.
      // REGULAR sets neither, so such a ref is added with a null category.
      if(k == RefKind.REGULAR) {
        flowKey = null;
        includeTracking = true;
      }
      else if(k == RefKind.FEATURE) {
        flowKey = RefCategory2.FEATURES;
        includeTracking = true;
      }
      else if(k == RefKind.HOTFIX) {
        flowKey = RefCategory2.HOTFIXES;
        includeTracking = true;
      }
      else if(k == RefKind.RELEASE) {
        flowKey = RefCategory2.RELEASES;
        includeTracking = true;
      }
      else if(k == RefKind.SUPPORT) {
        flowKey = RefCategory2.SUPPORTS;
        includeTracking = true;
      }
      else if(k == RefKind.LOCAL_BRANCH) {
        flowKey = RefCategory2.LOCAL_BRANCHES;
        includeTracking = true;
      }
      else if(k == RefKind.LOCAL_TAG) {
        categoryKey = RefCategory2.LOCAL_TAGS;
      }
      else if(k == RefKind.META) {
        categoryKey = RefCategory2.META_REFS;
      }
      else if(k == RefKind.OTHER) {
        categoryKey = RefCategory2.OTHER_REFS;
      }
      else {
        // Every kind not matched above must be a remote branch; it goes under its config's
        // RemoteLocation, which is created on first use, and a remote ref without a config is
        // logged and skipped.
        Assertions.isTrue(k == RefKind.REMOTE_BRANCH);

        BranchConfig c = result.getConfig();
        if(c != null) {
          RemoteLocation location2 = remotes.get(c);
          if(location2 == null) {
            location2 = new RemoteLocation(c);
            remotes.put(c, location2);
          }

          categoryKey = location2;
        }
        else {
          LOG.debug("Remote ref '" + ref + "' has no remote set, ignored.");
          continue;
        }
      }

      // No branch above sets both keys, so this only moves the flow category into categoryKey.
      if(flowKey != null) {
        categoryKey = flowKey;
      }

      graph.addRef(location, commit, categoryKey, true, ref);
      // The tracking ref is added only for branch-like kinds, when the mapper reports the ref as
      // tracked, the setting is on and the tracking ref's commit is known. For example, a feature
      // branch tracked by a remote ref gets that commit both under its own location and under
      // FEATURES.
      if(includeTracking && mapper.isTracked(ref) && includeTrackedRefs) {
        BranchRef2 trackingRef = mapper.map(ref);
        commit = refCommits.get(trackingRef);
        if(commit != null) {
          graph.addBranchRef(location, commit, trackingRef, false);
          if(flowKey != null) {
            graph.addBranchRef(flowKey, commit, trackingRef, false);
          }
        }
      }
    }

    // STASHES is registered before its entries, so the category exists even with no stashes;
    // findStash must succeed for every listed id.
    graph.addCategory(RefCategory2.STASHES);

    StashLookup stashes = q.getStashes();
    for(GitObjectId id : stashes.getStashIds()) {
      graph.addRef(StashRef.fromStashEntry(Assertions.notNull(stashes.findStash(id))),
          id, RefCategory2.STASHES, true, null);
    }

    // Remotes from the remote info that got no category in the loop are registered now, so a
    // remote with no branches still appears.
    for(ServerEntry remote : (List<ServerEntry>)ListUtil.concat(new List[]{q.getRemoteInfo().getRemoteBranches(),
        q.getRemoteInfo().getOtherBranches()})) {
      BranchConfig c = remote.toRemoteKey();
      RemoteLocation location2 = remotes.get(c);
      if(location2 != null) continue;

      location2 = new RemoteLocation(c);
      remotes.put(c, location2);
      graph.addCategory(location2); // register remotes without branches
    }

    // Both are registered without refs; collectRefs takes recyclable commits from the selection
    // instead.
    graph.addCategory(RefCategory2.INSIGNIFICANT_MERGES);
    graph.addCategory(RefCategory2.RECYCLABLE_COMMITS);

  }

  /**
   * Unions the graph's commits for every root key, adding the selection's recyclable commits when
   * RECYCLABLE_COMMITS is a plain root key; an empty root set gives an empty result.
   */
  @NotNull
  public Set<GitObjectId> collectRefs(@NotNull RefKeySet roots, @NotNull RootSelection selection, @NotNull CommitGraph graph) {
    Set<GitObjectId> branches = new HashSet<>();
    if(roots.getKeys().contains(RefCategory2.RECYCLABLE_COMMITS)) {
      branches.addAll(selection.getRecyclable().getCommits());
    }

    for(RefKey key : roots.getKeys()) {
      branches.addAll(graph.getCommitsFor(key));
    }

    return branches;
  }

  /**
   * Both checks return false until the base class is initialized and then test for the plain
   * category key.
   */
  public boolean hasRecyclableCommits() {
    return this.isInitialized() ? this.getCurrentRoots().getKeys().contains(RefCategory2.RECYCLABLE_COMMITS) : false;
  }

  public boolean hasInsignificantMerges() {
    return this.isInitialized() ? this.getCurrentRoots().getKeys().contains(RefCategory2.INSIGNIFICANT_MERGES) : false;
  }

  public DataGraph getTree() {
    return this.refStore;
  }

  /**
   * Stash visibility follows the group-commits-by-branch setting, not whether the stash category
   * is a root.
   */
  public boolean isStashVisible() {
    return this.settings.isGroupCommitsByBranch();
  }

  public boolean containsHead() {
    return this.getCurrentRoots().getKeys().contains(RefLocation.forRef(BranchRef2.HEAD));
  }

  /**
   * Each hook casts the selection to RootSelection, so any other RefSelection fails with a
   * ClassCastException.
   */
  @Override
  @NotNull
  protected RefKeySet createRoots(@NotNull RefSelection selection, DataGraph g) {
    RefKeySet set = computeRefKeys((RootSelection)selection, g);
    if(set == null) throw new IllegalStateException();

    return set;
  }

  @Override
  protected void collectGraph(@NotNull RefSelection selection, @NotNull CommitGraph graph) {
    populateRefs((RootSelection)selection, graph);
  }

  @Override
  @NotNull
  public Set<GitObjectId> computeAnchors(@NotNull RefKeySet g, @NotNull RefSelection selection, @NotNull CommitGraph graph) {
    Set<GitObjectId> w = collectRefs(g, (RootSelection)selection, graph);
    if(w == null) throw new IllegalStateException();

    return w;
  }

  // Takes the roots of the freshly loaded log as the initial roots (unless roots are already set).
  public void bindLog(@NotNull LogState log) {
    setInitialRoots(log.getRootSelection());
  }

  // The refs of the loaded log with their commits, by category.
  @NotNull
  public CommitGraph buildGraph(@NotNull LogState log) {
    // A log without a root selection fails in Assertions.notNull.
    return getCommitGraph(Assertions.notNull(log.getRootSelection()));
  }

  // The anchors to load and the commits to keep for the refs of the selection.
  @NotNull
  public SetPair buildRefs(@Nullable RootSelection selection) {
    return computeUpdate(selection);
  }

  @NotNull
  public RefKeySet getRefKeys() {
    return getCurrentRoots();
  }

  // the refs the log currently shows
  @NotNull
  public Set<RefKey> getRefSet() {
    return getCurrentRoots().getKeys();
  }

  // a commit the user selected, shown even when no shown ref reaches it
  public void addSelected(@NotNull GitObjectId commit) {
    addAdditionalRoot(commit);
  }

  // The anchors and reusable commits for the refs of the selection (what a log reads).
  @NotNull
  public SetPair computeCommits(@Nullable RootSelection selection) {
    return computeUpdate(selection);
  }
}
