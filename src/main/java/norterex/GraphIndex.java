package norterex;

// The blame window's index of the blame graphs computed per file path (the line cache implements it).
public interface GraphIndex {
}
