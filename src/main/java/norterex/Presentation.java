package norterex;

// How the rows of a commit list are presented (fonts, styles).
public interface Presentation {
}
