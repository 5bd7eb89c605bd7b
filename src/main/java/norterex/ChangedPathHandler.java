package norterex;

public interface ChangedPathHandler {
    void handleChangedPath(ChangedPath changedPath);
}
