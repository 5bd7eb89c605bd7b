package norterex;

// A loaded log graph as a selection: the number of its commits and what selected them (e.g. its filter).
public interface GraphSelection {
    int getCommitCount();

    Object getSelection();
}
