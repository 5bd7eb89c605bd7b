package norterex;

// The blame window's origins perspective as its layout sees it: the origin it shows, and whether it follows
// the selection.
public interface OriginsPerspective {
    OriginSelection getOrigin();

    void setOrigin(OriginSelection origin);

    void setActive(boolean active);
}
