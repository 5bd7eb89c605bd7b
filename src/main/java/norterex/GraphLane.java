package norterex;

// Color lane assigned to branches in the commit graph
class GraphLane {
    private final String name;
    final boolean tracked;
    final int index;
    final int depth;

    public GraphLane(String name, boolean tracked, int index, int depth) {
        this.name = name;
        this.tracked = tracked;
        this.index = index;
        this.depth = depth;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
