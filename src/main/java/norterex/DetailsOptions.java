package norterex;

// The layout a details view is created for (a window's layout, BaseLayout).
public class DetailsOptions {
}
