/*
 * Colors commit-graph edges by branch. computeLanes gives each ref a slot: head, head-tracked, a
 * per-branch lane or that lane's tracked twin, or the canonical slot when more than five lanes
 * would be needed. propagateSlots merges the slots of each commit's refs, and assignColors pushes
 * the result down first-parent edges. fillCell later turns an edge's slot, or a lower-depth one
 * from a peer edge, into a color and depth. initialize must run before any color lookup, and
 * colorFor(ref) returns null until assignColors has run.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitGraphColoring extends GraphColoringBase {
    /**
     * Special slots have index -1 and depths 0 to 3, below every per-branch lane (depth 8 and up),
     * so findBestSlot prefers them.
     */
    private static final GraphLane headSlot = new GraphLane("head", false, -1, 0);
    private static final GraphLane headTrackedSlot = new GraphLane("head-tracked", false, -1, 1);
    private static final GraphLane multipleSlot = new GraphLane("multiple", false, -1, 2);
    private static final GraphLane canonicalSlot = new GraphLane("canonical", false, -1, 3);
    private ColorPalette colors;
    private LaneAssignment laneAssignment;

    public CommitGraphColoring(@NotNull ColorSource colorSource) {
        super(colorSource);
    }

    public void assignColors(CommitGraphModel model) {
        final List list = model.getCommitList();

        this.laneAssignment = computeLanes(model, false);
        // too many lanes: fall back to the canonical color for unrelated branches
        if (this.laneAssignment.laneCount > 5) {
            // With canonical on, every ref except head and head-tracked gets canonicalSlot, so
            // laneCount drops to 0 and colorOf only ever indexes lanes 0 to 4.
            this.laneAssignment = computeLanes(model, true);
        }

        final Map map = new HashMap();
        // Maps each ref-carrying commit to the merge of its refs' slots, or to null when none of
        // its refs has one.
        propagateSlots(this.laneAssignment, map);

        Set set = new HashSet();

        // Collects the edges of every commit's vertex into a set, so each edge is reset only once
        // below.
        for (Iterator commitIterator = list.iterator();
            commitIterator.hasNext();
            set.addAll(
                ((CommitItem) commitIterator.next())
                    .getVertex()
                    .getEdges()
                    )) {
            ;
        }

        // Clears old slots so that edges not reached by the walk below stay null and are painted
        // with the background color.
        for (Iterator edgeIterator = set.iterator();
            edgeIterator.hasNext();
            ((GraphEdge) edgeIterator.next())
                .getSlot()
                .setValue(null)) {
            ;
        }

        // Lanes flow only to first parents that come later in the list; a parent visited earlier
        // keeps whatever it had when it was walked.
        for (Iterator commitIterator = list.iterator(); commitIterator.hasNext();) {
            CommitItem commit = (CommitItem) commitIterator.next();
            GraphLane lane = (GraphLane) map.get(commit);
            if (lane != null && !commit.getParents().isEmpty()) {
                CommitItem parent = (CommitItem) commit.getParents().get(0);
                // Merges with the lane the parent already has, e.g. children on lanes 0 and 1
                // leave the parent with multipleSlot.
                map.put(parent, mergeSlots(lane, (GraphLane) map.get(parent)));

                for (Iterator edgeIterator = commit.getVertex().getEdges().iterator(); edgeIterator.hasNext();) {
                    GraphEdge edge = (GraphEdge) edgeIterator.next();
                    // Only the edge from this commit's own vertex to its first parent gets the
                    // lane; edges to other parents stay null.
                    if ((edge.getVertex().getItem() == commit) && (parent == edge.getKey().getItem())) {
                        Checks.requireNonNull(edge.getSlot()).setValue(lane);
                    }
                }
            }
        }

    }

    /**
     * Without any slot, the cell gets the background color and depth Integer.MAX_VALUE; otherwise
     * it gets the slot's color and depth.
     */
    @Override
    public final void fillCell(GraphEdge edge, List list, boolean b, CellSink sink) {
        GraphLane lane = findBestSlot(edge, list);
        if (lane == null) {
            sink.setColor(colors.getBackgroundColor());
            sink.setDepth(Integer.MAX_VALUE);
            return;
        }
        sink.setColor(colorOf(lane));
        Checks.check(((CommitItem) edge.getVertex().getItem()).getParents().size() > 0);
        sink.setDepth(lane.depth);
    }

    /**
     * The palette is created here, so fillCell and both colorFor methods depend on this having run
     * first.
     */
    @Override
    public void initialize(@NotNull Display display) {
        super.initialize(display);
        this.colors = new ColorPalette(display);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (this.colors != null) {
            this.colors.dispose();
        }
    }

    /**
     * Vertices always get the palette default, whatever lanes were assigned.
     */
    @Override
    @NotNull
    public Color colorFor(@NotNull GraphVertex vertex) {
        Color color = this.colors.defaultColor();
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;

    }

    /**
     * Null before assignColors, before initialize, or when the ref has no slot.
     */
    @Nullable
    public Color colorFor(BranchRef2 ref) {
        if (this.laneAssignment == null) {
            return null;
        } else {
            GraphLane lane = (GraphLane) this.laneAssignment.slots.get(ref);
            return (lane != null) && (this.colors != null) ? this.colorOf(lane) : null;
        }
    }

    /**
     * Head and head-tracked share the head color; per-branch lanes and their tracked twins index
     * laneColors by their shared index.
     */
    private Color colorOf(GraphLane lane) {
        Color color;
        if (lane == headSlot) {
            color = this.colors.headColor();
        } else if (lane == headTrackedSlot) {
            color = this.colors.headColor();
        } else if (lane == canonicalSlot) {
            color = this.colors.canonicalColor();
        } else if (lane == multipleSlot) {
            color = this.colors.multipleColor();
        } else {
            List laneColors = this.colors.laneColors();
            color = (Color) laneColors.get(lane.index);
        }

        return color;
    }

    /**
     * Merge precedence: head, then head-tracked, then multiple, then canonical. Two lanes with the
     * same index yield the untracked one, e.g. lane 0 (depth 8) with its twin (depth 9) gives lane
     * 0. Different indices, or two lanes with the same tracked flag, give multipleSlot. If first
     * is null, second must be non-null.
     */
    @NotNull
    private static GraphLane mergeSlots(@Nullable GraphLane first, @Nullable GraphLane second) {
        GraphLane result;
        if (first == null) {
            result = Checks.requireNonNull(second);

            if (result == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }

            return result;
        } else if (second == null) {

            if (first == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }

            return first;
        } else if (first == second) {

            if (first == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }

            return first;
        } else {
            return (first != headSlot) && (second != headSlot) ? ((first == headTrackedSlot) || (second == headTrackedSlot) ? headTrackedSlot : ((first != multipleSlot) && (second != multipleSlot) ? ((first == canonicalSlot) || (second == canonicalSlot) ? canonicalSlot : ((first.index == second.index) ? ((!first.tracked) && second.tracked ? first : ((first.tracked) && (!second.tracked) ? second : multipleSlot)) : multipleSlot)) : multipleSlot)) : headSlot;
        }
    }

    /**
     * A commit appears once per matching ref in assignment.commits, so later puts overwrite with
     * the same merged value.
     */
    private static void propagateSlots(LaneAssignment assignment, Map map) {
        Iterator commitIterator = assignment.commits.iterator();

        while (commitIterator.hasNext()) {
            CommitItem commit = (CommitItem) commitIterator.next();
            GraphLane lane = null;
            Iterator branchIterator = commit.getRefs().iterator();

            while (branchIterator.hasNext()) {
                BranchItem branch = (BranchItem) branchIterator.next();
                BranchRef2 ref = branch.getRef();
                GraphLane refLane = (GraphLane) assignment.slots.get(ref);
                if (refLane != null) {
                    lane = mergeSlots(lane, refLane);
                }
            }

            map.put(commit, lane);
        }

    }

    /**
     * Orders refs first by where they occur in the commit list, then appends the remaining refs
     * sorted. Lanes are numbered in that order, so refs on earlier commits get lower indices.
     */
    private static LaneAssignment computeLanes(CommitGraphModel model, boolean useCanonical) {
        final HeadResolver resolver = computeRefMapping(model);
        final Map map = new HashMap();
        final List list = new ArrayList();
        int laneCount = 0;
        final List refs = new ArrayList();

        for (final Object next : model.getCommitList()) {
            final CommitItem commit = (CommitItem) next;
            for (final Object item : commit.getRefs()) {
                final BranchItem branch = (BranchItem) item;
                final BranchRef2 ref = branch.getRef();

                // A head branch counts even when the model lists only HEAD rather than the branch
                // itself.
                if (model.containsRef(ref) || (branch.isHead() && model.containsRef(BranchRef2.HEAD))) {
                    list.add(commit);
                    refs.add(ref);
                }
            }
        }
        final Set set = new HashSet(model.getAllRefs());
        set.removeAll(new HashSet(refs));
        // Refs not found on any listed commit come after, in BranchOrder.NATURAL order.
        refs.addAll(ListUtil.sorted(set, BranchOrder.NATURAL));
        for (final Object o : refs) {
            final BranchRef2 ref = (BranchRef2) o;
            if (resolver.isHead(ref)) {
                map.put(ref, headSlot);
            } else {
                if (resolver.isHeadTracked(ref)) {
                    map.put(ref, headTrackedSlot);
                    continue;
                }
                if (useCanonical) {
                    map.put(ref, canonicalSlot);
                }
                // Skips refs that already have a slot, whether the canonical one set just above, a
                // lane created earlier as a counterpart, or an entry repeated in refs.
                if (map.get(ref) != null) {
                    continue;
                }
                final BranchRef2 counterpart = resolver.mappedRef(ref);
                if (counterpart == null) {
                    // Depth grows by two per lane, e.g. index 0 gets depth 8 and index 1 gets
                    // depth 10, leaving odd depths for tracked twins.
                    map.put(ref, new GraphLane(ref.getName(), false, laneCount, 2 * (4 + laneCount)));
                    ++laneCount;
                } else {
                    GraphLane lane = (GraphLane) map.get(counterpart);
                    if (lane == null) {
                        lane = new GraphLane(counterpart.getName(), false, laneCount, 2 * (4 + laneCount));
                        ++laneCount;
                        map.put(counterpart, lane);
                    }
                    // The tracked twin shares its counterpart's index, and so its color, at depth
                    // one higher, e.g. 8 becomes 9.
                    map.put(ref, new GraphLane(ref.getName(), true, lane.index, lane.depth + 1));
                }
            }
        }
        return new LaneAssignment(laneCount, map, list);
    }

    /**
     * Builds a map from each counterpart to the ref it came from, plus head and head's
     * counterpart, for computeLanes.
     */
    private static HeadResolver computeRefMapping(CommitGraphModel model) {
        final RemoteMapper remoteMapper = model.getOptions().getRemoteMapper();
        final Map map = new HashMap();
        for (final Object next : model.getAllRefs()) {
            final BranchRef2 ref = (BranchRef2) next;
            final BranchRef2 counterpart = remoteMapper.getCounterpart(ref);
            if (counterpart != null) {
                // Keeps only the first ref of a mutual pair: if L maps to R, then R to L is
                // stored, and R is skipped later because it is already a key.
                if (map.get(ref) != null) {
                    continue;
                }
                map.put(counterpart, ref);
            }
        }
        final BranchRef2 head = remoteMapper.getHead();
        final BranchRef2 headTracked = remoteMapper.getCounterpart(head);
        return new HeadResolver(head, headTracked, map);
    }

    /**
     * Starts from the edge's own slot and takes any lower-depth slot from a matching peer edge on
     * the other listed vertices; it returns null if none is set.
     */
    @Nullable
    private static GraphLane findBestSlot(GraphEdge edge, List list) {
        NodeKey key = edge.getKey();
        GraphLane lane = (GraphLane) edge.getSlot().getValue();

        for (Iterator vertexIterator = list.iterator(); vertexIterator.hasNext();) {
            GraphVertex vertex = (GraphVertex) vertexIterator.next();
            if (vertex != edge.getVertex()) {
                for (Iterator edgeIterator = vertex.getEdges().iterator(); edgeIterator.hasNext();) {
                    GraphEdge otherEdge = (GraphEdge) edgeIterator.next();
                    if ((otherEdge.getVertex() == vertex) && (otherEdge.getKey() == key) && (otherEdge.getPeer() == edge)) {
                        GraphLane otherLane = (GraphLane) otherEdge.getSlot().getValue();
                        if ((otherLane != null) && ((lane == null) || (otherLane.depth < lane.depth))) {
                            lane = otherLane;
                        }
                    }
                }
            }
        }

        return lane;
    }

    @Override
    public void assignColors(NodeLookup model) {
        this.assignColors((CommitGraphModel) model);
    }
}
