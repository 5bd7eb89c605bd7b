/*
 * Supplies a pane state on demand; AnnotateRowStyler asks for it on every colour lookup.
 */
package norterex;

public interface ViewStateSource {

	PaneState getState ();

}
