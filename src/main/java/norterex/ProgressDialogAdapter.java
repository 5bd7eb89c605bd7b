/*
 * Wraps a ProgressDialog built for a composite and a progress monitor for its shell. The dialog
 * starts hidden; the first setProgress fills it through updateProgress and shows it, later calls
 * use setProgress, and every call pushes a rounded percentage to the monitor. setDone(true) or
 * close hides the dialog and resets both displays. Calls are checked to run on the UI thread.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Adapter for progress dialog.
 */
public final class ProgressDialogAdapter implements ProgressDialog {

  private final ProgressDialog dialog;
  private final ProgressMonitorFactory progressBar;

  public ProgressDialogAdapter(@NotNull final Composite composite) {
    if (composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    dialog = DialogFactory.create(composite);
    progressBar = ProgressMonitorFactory.create(composite.getShell());
    // Hides the dialog and zeroes it at construction, so the constructor too must run on the UI
    // thread.
    close();
  }

  @Override
  public void setProgress(final long value, final long maxValue) {
    Resolver.assertEdt();
    // Requires 0 <= value <= maxValue; maxValue 0 is allowed only with value 0.
    Assertions.assertTrue(value >= 0L);
    Assertions.assertTrue(maxValue >= 0L);
    Assertions.assertTrue(value <= maxValue);
    // Updates after the control is disposed are ignored.
    if (dialog.getControl().isDisposed()) {
      return;
    }
    if (dialog.getControl().getVisible()) {
      dialog.setProgress(value, maxValue);
    }
    else {
      dialog.updateProgress(value, maxValue);
      dialog.getControl().setVisible(true);
    }
    updatePercent(value, maxValue);
  }

  @Override
  public void updateProgress(final long value, final long maxValue) {
    setProgress(value, maxValue);
  }

  @Override
  public Control getControl() {
    return dialog.getControl();
  }

  @Override
  public void setDone(boolean done) {
    if (done) {
      close();
    }
  }

  public void close() {
    Resolver.assertEdt();
    dialog.getControl().setVisible(false);
    // Sets the dialog back to 0 of 1.
    dialog.updateProgress(0, 1);
    if (progressBar != null) {
      progressBar.reset();
    }
  }

  public boolean isDisposed2() {
    return dialog.getControl().isDisposed();
  }

  private void updatePercent(final long value, final long maxValue) {
    if (progressBar == null) {
      return;
    }
    // maxValue 0 has no ratio, so the monitor goes indeterminate; otherwise e.g. 1 of 3 gives
    // 33.33, rounds to 33, clamped to 0..100.
    if (maxValue == 0) {
      progressBar.setIndeterminate();
    }
    else {
      final int percent = MathUtil.clamp(0, (int) Math.round((value * 100.0) / maxValue), 100);
      progressBar.setPercent(percent);
    }
  }
}
