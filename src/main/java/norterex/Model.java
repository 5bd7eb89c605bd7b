package norterex;

// The model of a window's repositories that its views and menu actions share (RepositoryContextAdapter gives it).
public class Model {
}
