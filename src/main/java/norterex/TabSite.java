package norterex;

// The group of tabs (views) of a window a tab is part of; it tells its listeners (with the new active view)
// when another tab became active.
public interface TabSite {
}
