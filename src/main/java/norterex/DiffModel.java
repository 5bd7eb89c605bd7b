package norterex;

// The model of the compared contents of a diff view.
public interface DiffModel {
}
