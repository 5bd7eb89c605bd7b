package norterex;

// Source of the file model (the selected files) of a selection.
public interface ModelSource {
}
