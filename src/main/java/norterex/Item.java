package norterex;

// An entry of a tree that a filter can hide.
public interface Item {
    boolean isHidden();
}
