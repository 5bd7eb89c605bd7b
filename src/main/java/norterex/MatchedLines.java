package norterex;

import java.util.List;

// The changed parts (LineTokens) of each line of a block, per side: left[i] lists those of the block's i-th left line.
public final class MatchedLines {
    private final List[] left;
    private final List[] right;

    public MatchedLines(List[] left, List[] right) {
        this.left = left;
        this.right = right;
    }

    public List[] getLeft() {
        return left;
    }

    public List[] getRight() {
        return right;
    }

    // whether no line has a changed part
    public static boolean isEmpty(MatchedLines lines) {
        for (List[] side : new List[][]{lines.left, lines.right}) {
            for (List tokens : side) {
                if (!tokens.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }
}
