package norterex;

// The blame window's log perspective as its layout sees it.
public interface LogPane {
    OriginSelection getSelection();

    void restoreSelection(OriginSelection selection);

    void setAutoRefresh(boolean autoRefresh);
}
