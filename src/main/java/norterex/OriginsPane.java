package norterex;

// The blame window's origin pane as its layout sees it: the origin it shows.
public interface OriginsPane {
    OriginSelection getOrigin();

    void setOrigin(OriginSelection origin, boolean reveal);

    // shows the model's origin for the selection of the pane
    void attachModel(BlameModel model, SelectionPane pane);
}
