package norterex;

// The rows of a commit table as its renderers see them: which rows are selected.
public interface CommitModel {
    boolean isSelected(Object row);
}
