package norterex;

/**
 * Callbacks for when a tool starts and when it finishes.
 */
public interface ToolListener {

  void onStart();

  void onFinish();
}
