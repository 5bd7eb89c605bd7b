package norterex;

// A ref shown in the commit graph (branch or tag label).
public abstract class RefItem {
}
