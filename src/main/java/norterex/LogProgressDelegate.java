/*
 * Progress delegate for a log tab: it reports disposed whenever the tab is, and finishing also
 * stops the tab's text progress view.
 */
package norterex;

class LogProgressDelegate extends ProgressDelegateBase {
   final LogTab panel;

    LogProgressDelegate(LogTab panel, ProgressListener listener) {
      super(listener);
    this.panel = panel;
    }

    @Override
    public boolean isDisposed() {
    return panel.isDisposed();
    }

    @Override
    public void finish() {
      super.finish();
    this.panel.viewState.stop();
    }
}
