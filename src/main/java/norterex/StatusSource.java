package norterex;

// Source of the status of the selected repositories; it also says how they are to be refreshed.
public interface StatusSource extends RefreshOptions {
}
