package norterex;

// Groups layout changes: layouts are held back between beginBatch and the matching endBatch.
public interface LayoutBatch {
    void beginBatch();

    void endBatch();
}
