/*
 * Progress listener that builds a text label and a progress adapter inside a DialogFactory panel.
 * setText writes the label, and update and stop run synchronously on the progress control through
 * Resolver.runSync. Every field except listeners is null until createControl runs, so setText,
 * update and stop throw NullPointerException if called before it.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class TextProgressView implements ProgressListener {

  /**
   * One fixed key, so each setText call replaces the same label entry.
   */
  private static final Comparable TEXT_KEY = new TextKey(1);

  private final CaretTracker listeners = new CaretTracker();

  private TextLabel textLabel;
  private ProgressDialogAdapter progress;

  public TextProgressView() {}

  public void setText(String text) {
    textLabel.set(TEXT_KEY, text);
  }

  public void update(final long value, final long maximum) {
    // The values are captured by the lambda and applied on the control's side through runSync.
    Resolver.runSync(() -> {
      progress.setProgress(value, maximum);
    }, progress.getControl());
  }

  public Control createControl(ToolStatus manager, Composite parent) {
    DialogFactory helper = new DialogFactory(parent);

    textLabel = helper.createLabel(TextStyles.defaults());

    // The caret tracker is attached before the manager shows the panel.
    listeners.attach(helper);

    manager.show(helper);

    // The adapter is created after show and uses the helper's shell, then is registered with the
    // helper.
    progress = new ProgressDialogAdapter(helper.getShell());
    helper.register(progress);

    return helper.getControl();
  }

  public void stop() {
    Resolver.runSync(() -> {
      progress.close();
    }, progress.getControl());
  }

  public CaretTracker getListeners() {
    return listeners;
  }
}
