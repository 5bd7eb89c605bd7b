package norterex;

// How the dot of a Mercurial revision is drawn: plain, or marked as draft or secret (not yet published).
public enum NodeStyle {
    DEFAULT, DRAFT, SECRET
}
