package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The graph layout of a commit's row: the row (node) it belongs to and the arrows the row shows where a line
// (connector) to another commit continues outside the visible rows.
public class GraphCommit {
    @NotNull
    private final CommitNode node;
    private final List<Arrow> arrows = new ArrayList<>();

    public GraphCommit(@NotNull CommitNode node) {
        this.node = node;
    }

    @NotNull
    public CommitNode getNode() {
        return node;
    }

    // the connector and direction of the arrow at x of the row, null if there is none
    @Nullable
    public BlockResult<ArrowDirection> getBlock(int x) {
        for (Arrow arrow : arrows) {
            if (x >= arrow.left && x < arrow.right) {
                return new BlockResult<>(arrow.connector, arrow.direction);
            }
        }
        return null;
    }

    private static final class Arrow {
        final Connector connector;
        final ArrowDirection direction;
        final int left;
        final int right;

        Arrow(@NotNull Connector connector, @NotNull ArrowDirection direction, int left, int right) {
            this.connector = connector;
            this.direction = direction;
            this.left = left;
            this.right = right;
        }
    }
}
