package norterex;

// One side of a compare as the block computation reads it: its lines and a version that changes with each edit.
public interface DiffSide {
    long getVersion();

    String[] getLines();
}
