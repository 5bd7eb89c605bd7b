package norterex;

// What a repository context calls back when its repositories must be refreshed (the window's refresher).
public interface CallbackHolder extends RefreshTarget {
}
