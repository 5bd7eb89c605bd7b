package norterex;

// The selection an action's enabled state is computed from (e.g. the commit selection of a window).
public interface SelectionModel {
}
