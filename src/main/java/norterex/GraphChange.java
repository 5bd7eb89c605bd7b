package norterex;

// A source of what the commit graph shows for its commits (comments, annotations), as told to its listeners when
// that changed.
public interface GraphChange {
}
