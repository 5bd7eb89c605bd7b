package norterex;

public class SearchAction {
    // the log's search for a commit or ref, under the same key as the files view's Find Object
    public static final ActionKey key = Actions.findObject;
}
