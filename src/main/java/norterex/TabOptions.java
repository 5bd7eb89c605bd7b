package norterex;

// The options of a tab area: holds the id of the selected (pinned) tab.
public class TabOptions extends Holder {
}
