package norterex;

// Tells an AnnotateModelListener that the annotate view is to show the details of its rows again.
public final class RefreshEvent {
}
