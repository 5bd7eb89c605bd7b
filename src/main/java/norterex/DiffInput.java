package norterex;

import java.util.Collection;

// The two sides of an open compare and the difference blocks shown now.
public interface DiffInput {
    DiffSide getLeft();

    DiffSide getRight();

    boolean isClosed();

    Collection<DiffRange> getBlocks();
}
