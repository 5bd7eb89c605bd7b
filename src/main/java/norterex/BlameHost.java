package norterex;

// The blame window as its perspective and option menu items see it: told when they change the view.
public interface BlameHost {
    void setBlameVisible(boolean visible);

    void updateFlag(boolean on);

    void updateExtraOption(boolean on);
}
