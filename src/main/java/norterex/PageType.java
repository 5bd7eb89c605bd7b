package norterex;

// Kind of setup wizard: SEARCH wizards look for the Git installation when they open.
public enum PageType {
    SEARCH
}
