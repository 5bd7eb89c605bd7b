package norterex;

// How a repository is offered as a tool item.
public enum ItemMode {
    DEFAULT
}
