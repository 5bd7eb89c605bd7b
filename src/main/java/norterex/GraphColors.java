/*
 * Supplies graph colors: fixed blends for pushable, incoming and auxiliary lines, ref label colors
 * loaded per display, and a color key for each commit.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class GraphColors implements ColorSource, ColorProvider {
    // graph colors of commits not yet pushed, of incoming commits and of auxiliary connectors
    public static final ColorBlend pushableColor = new ColorBlend(0x20, 0xa0, 0x20);
    public static final ColorBlend incomingColor = new ColorBlend(0x20, 0x80, 0xe0);
    public static final ColorBlend auxiliaryColor = new ColorBlend(0xc0, 0xc0, 0xc0);

    private Color tagColor;
    private Color localBranchColor;
    private Color remoteBranchColor;
    private Color otherBranchColor;
    private Color headArrowColor;

    @Override
    public void initColors(Display display) {
        // Each color is loaded by key; before this runs, the fields are null and colorFor(ref) and
        // headArrowColor return null.
        tagColor = ColorLoader.load("graph.tag", display);
        localBranchColor = ColorLoader.load("graph.branch.local", display);
        remoteBranchColor = ColorLoader.load("graph.branch.remote", display);
        otherBranchColor = ColorLoader.load("graph.branch.other", display);
        headArrowColor = ColorLoader.load("graph.headarrow", display);
    }

    @Override
    public void disposeColors() {
    }

    @Override
    public Color colorFor(RefItem ref) {
        BranchItem branch = (BranchItem) ref;
        if (branch.isTag()) {
            return tagColor;
        }
        if (branch.isLocalBranch()) {
            return localBranchColor;
        }
        if (branch.isRemoteBranch()) {
            return remoteBranchColor;
        }

        return otherBranchColor;
    }

    @Override
    public Color headArrowColor() {
        return headArrowColor;
    }

    @NotNull
    public ColorKey colorFor(@NotNull CommitItem commit) {
        // Precedence is stash, then uncommitted, then the commit's source key, then DEFAULT.
        if (commit.getStash() != null) {
            ColorKey stash = ColorKey.STASH;

            if (stash == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }

            return stash;
        } else if (commit.isUncommitted()) {
            ColorKey uncommitted = ColorKey.UNCOMMITTED;

            if (uncommitted == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }

            return uncommitted;
        }

        BranchSource source = commit.getSource();

        if (source != null) {
            ColorKey key = source.getCommitSource();

            if (key == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }

            return key;
        }

        ColorKey key = ColorKey.DEFAULT;

        if (key == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return key;
    }

    @Override
    @NotNull
    public ColorKey colorFor(@NotNull GraphItem item) {
        // Casts the item to a commit, so only commit items are valid here.
        ColorKey key = this.colorFor((CommitItem) item);

        if (key == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return key;
    }
}
