package norterex;

// The room the labels beside a graph need: the width of the widest one.
public final class LabelSize {
    private final int width;

    public LabelSize(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
