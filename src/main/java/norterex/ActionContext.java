package norterex;

// The context actions and dialogs of a window run in.
public interface ActionContext {
}
