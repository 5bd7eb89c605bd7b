package norterex;

// How the selection (caret) of a list moves when its rows change.
public interface CaretPolicy {
}
