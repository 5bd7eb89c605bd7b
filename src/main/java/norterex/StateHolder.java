package norterex;

// The state kept for one project entry (a repository directory); subclasses add what they track.
public abstract class StateHolder {
    private ProjectEntry2 entry;

    public ProjectEntry2 getEntry() {
        return entry;
    }

    public void setEntry(ProjectEntry2 entry) {
        this.entry = entry;
    }
}
