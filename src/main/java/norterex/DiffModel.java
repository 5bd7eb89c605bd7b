package norterex;

// The model of the compared contents of a diff view.
public interface DiffModel {
    // the model of no diff (nothing or more than one thing selected)
    DiffModel EMPTY = new DiffModel() {
        @Override
        public String toString() {
            return "no diff";
        }
    };
}
