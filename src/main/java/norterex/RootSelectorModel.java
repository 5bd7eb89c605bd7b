/*
 * Connects the root-selection dialog to RefSelectionCalculator and the log loader. It maps tree
 * entries the user picks to RefKeys, applies key sets through the CommitRootsModel base, and hands
 * the resulting anchors to the loader through applyUpdate. updateTree, reload and reset do nothing
 * until the calculator is initialized. The tracked-branches option lives in the shared settings,
 * and changing it recomputes the roots.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RootSelectorModel extends CommitRootsModel {
  private final LogGraphLoader treeHost;
  private final RefSelectionCalculator refProvider;
  private final LogVisitor refResolver;
  private final LogChooserSettings options;
  private final boolean includeRemotes;

  public RootSelectorModel(@NotNull LogGraphLoader treeHost, @NotNull RefSelectionCalculator refProvider, @NotNull LogVisitor refResolver, @NotNull LogChooserSettings options, boolean includeRemotes) {
    super(refProvider);
    this.treeHost = treeHost;
    this.refProvider = refProvider;
    this.refResolver = refResolver;
    this.options = options;
    this.includeRemotes = includeRemotes;
  }

  /**
   * Refreshes the loaded graph with the new anchors and an empty set, passing the calculator's
   * current flags for recyclable commits, insignificant merges and stash visibility.
   */
  public void fillRefs(SetPair w, RefSelectionCalculator u) {
    treeHost.refreshGraph(w, Collections.emptySet(), u.hasRecyclableCommits(), u.hasInsignificantMerges(), u.isStashVisible());
  }

  /**
   * Branch entries map to their branch's location, tags to the commit they point at, stash entries
   * to a StashRef, and other branch refs go through the resolver. Any other type, or a ref the
   * resolver cannot find, throws ApiException.
   */
  @Override
  public RefKey commitAnchor(@NotNull CommitRef ref) {
    Object commitRef = ref;
    if(commitRef instanceof BranchListEntry) {
      return RefLocation.forRef(((BranchListEntry)commitRef).getBranch());
    }
    if(commitRef instanceof TagRefKey) {
      return CommitRef.of(((TagRefKey)commitRef).getCommitId());
    }
    if(commitRef instanceof StashRefKey) {
      return StashRef.fromStashEntry(((StashRefKey)commitRef).getStashEntry());
    }
    if(commitRef instanceof BranchRef) {
      RefKey key = this.refResolver.findRef(((BranchRef)commitRef));
      if (key == null) {
        throw new ApiException();
      }
      return key;
    }
    throw new ApiException();
  }

  /**
   * Remote groups map to a RemoteLocation for their config, and other groups are matched by
   * display name; the name "Tags" maps to LOCAL_TAGS. Names not listed go to the resolver, and
   * ApiException is thrown if it also finds nothing.
   */
  @Override
  protected RefKey refAnchor(@NotNull RefGroupKey w) {
    if (w instanceof RemoteGroupKey) {
      RemoteGroupKey remote = (RemoteGroupKey)w;
      return new RemoteLocation(remote.getRemote().getConfig());
    }
    String t = w.getName();

    if ("Commits".equals(t)) return RefCategory2.COMMITS;
    else if("Local Branches".equals(t)) return RefCategory2.LOCAL_BRANCHES;
    else if("Insignificant Merges".equals(t)) return RefCategory2.INSIGNIFICANT_MERGES;
    else if("Other Refs".equals(t)) return RefCategory2.OTHER_REFS;
    else if("Meta Refs".equals(t)) return RefCategory2.META_REFS;
    else if("Recyclable Commits".equals(t)) return RefCategory2.RECYCLABLE_COMMITS;
    else if("Stashes".equals(t)) return RefCategory2.STASHES;
    else if("Tags".equals(t)) return RefCategory2.LOCAL_TAGS;
    else if("Features".equals(t)) return RefCategory2.FEATURES;
    else if("Hotfixes".equals(t)) return RefCategory2.HOTFIXES;
    else if("Releases".equals(t)) return RefCategory2.RELEASES;
    else if("Supports".equals(t)) return RefCategory2.SUPPORTS;

    RefCategory2 key = this.refResolver.findCommit(w);
    if(key != null) return key;

    throw new ApiException();
  }

  protected RootSelection createSelection() {
    GraphState state = (GraphState)this.treeHost.getState();
    if(!state.hasSelection()) return null;

    return state.getSelection();
  }

  /**
   * Splits the current roots into ordinary refs and stash keys, unwrapping AnchorWrapper only to
   * test the kind while keeping the original key. For example, roots {HEAD location, wrapped
   * INSIGNIFICANT_MERGES, a StashRef} give ordinary {HEAD location} and stashes {StashRef}. Stash
   * keys are stored only when tracked branches are included; otherwise the tree's default refs are
   * passed again.
   */
  public void updateTree() {
    if(!this.refProvider.isInitialized()) return;

    RefKeySet refs = this.refProvider.getCurrentRoots();

    Set<RefKey> ordinaryRefs = new HashSet<>();
    Set<RefKey> stashes = new HashSet<>();

    for(RefKey k : refs.getKeys()) {
      RefKey key = k instanceof AnchorWrapper ? ((AnchorWrapper)k).getKey() : k;

      if(key == RefCategory2.INSIGNIFICANT_MERGES || key == RefCategory2.RECYCLABLE_COMMITS ||
          key == RefCategory2.COMMITS ||
          key instanceof CommitRef) continue;
      else if(key instanceof StashRef) {
        stashes.add(k);
      }
      else if((key instanceof RefCategory2) && ((RefCategory2) key).isStashCategory()) {
        stashes.add(k);
      }
      else {
        ordinaryRefs.add(k);
      }
    }

    DataGraph tree = this.refProvider.getTree();
    tree.setRefs(RefKeySet.of(RefKeySet.of(ordinaryRefs)),
        ((GraphState)this.treeHost.getState()).getSettings().isIncludeTrackedBranches() ? RefKeySet.of(RefKeySet.of(stashes)) : tree.getDefaultRefs());
  }

  @Override
  protected boolean applyKeys(@NotNull RefKeySet keys, @NotNull Set<RefKey> selection) {
    if(this.includeRemotes) {
      keys = RefKeySet.of(ListUtil.union(new Collection[]{keys.getKeys(), Collections.singleton(RefLocation.forRef(BranchRef2.HEAD))}));
    }

    return super.applyKeys(keys, selection);
  }

  public boolean getIncludeRemotes() {
    return this.includeRemotes;
  }

  public boolean isOptionEnabled() {
    return this.options.isIncludeTrackedBranches();
  }

  /**
   * The setting is stored even before initialization; only the recomputation waits until the
   * calculator is ready.
   */
  public void setOptionEnabled(boolean enabled) {
    this.options.setIncludeTrackedBranches(enabled);
    if(!this.refProvider.isInitialized()) return;
    this.onRootsChanged();
  }

  /**
   * Adds the chosen keys to the current roots rather than replacing them; an empty choice
   * reapplies the roots unchanged.
   */
  public void setSelectedRefs(@NotNull Set<RefKey> keys) {
    RefKeySet roots = getRoots();
    if(keys.size() > 0) roots = RefKeySet.of(ListUtil.union(new Collection[]{roots.getKeys(), keys}));

    applyKeys(roots, keys);
  }

  @Nullable
  public BranchRef2 getSelectedBranch() {
    RootSelection selection = ((GraphState)this.treeHost.getState()).getSelection();
    return selection != null ? selection.getBranch() : null;
  }

  // recomputes the roots from the refs read last and refreshes the graph with them
  public void reload() {
    if(!this.refProvider.isInitialized()) return;
    this.onRootsChanged();
  }

  // goes back to the default roots (the log was detached); the log's refs are selected again when it is attached
  public void reset() {
    if(!this.refProvider.isInitialized()) return;
    applyKeys(RefKeySet.DEFAULT, Collections.emptySet());
  }

  public void setSelection(RootSelection selection) {
    this.refProvider.setInitialRoots(selection);
  }

  @Override
  protected RefSelection getCurrentCommit() {
    return createSelection();
  }

  /**
   * The manager is cast to RefSelectionCalculator, so this model works only with that manager.
   */
  @Override
  public void applyUpdate(SetPair w, RootsManager u) {
    fillRefs(w, (RefSelectionCalculator)u);
  }
}
