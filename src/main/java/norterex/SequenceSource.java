package norterex;

// The lines of the two compared texts, by line index.
public interface SequenceSource {
    String getLeftLine(int line);

    String getRightLine(int line);
}
