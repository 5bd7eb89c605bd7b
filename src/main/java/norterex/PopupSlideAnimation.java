/*
 * Slides the popup shell toward x 0 over two seconds, rescheduling itself every 10 ms through
 * Resolver.timerExec. It stops once its item is no longer current, the popup state is 0, the shell
 * is disposed or hidden, or its location is unknown.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

class PopupSlideAnimation implements Runnable {

	private final long timeoutMillis;
	private long startTime;
	private Point startPoint;
	final NotificationItem item;
	final PopupModel model;

	PopupSlideAnimation(PopupModel model, NotificationItem item) {
		this.model = model;
		this.item = item;
		this.timeoutMillis = 2000;
	}

	@Override
	public void run() {
		if (model.currentItem != item) {
			return;
		}

		if (item.getPopupState() == 0) {
			return;
		}

		if (model.shell.isDisposed() || !model.shell.isVisible()) {
			return;
		}

		Point currentPoint = LayoutUtil.getLocation(model.shell);

		if (currentPoint == null) {
			return;
		}

		long currentTime = System.currentTimeMillis();

		// The first run only records the start time and position; movement begins on the next
		// tick.
		if (startTime == 0) {
			startTime = currentTime;
			startPoint = currentPoint;
		} else {
			long timeDiff = currentTime - startTime;

			// Das Ausblenden abgeschlossen?
			if (timeDiff > timeoutMillis) {
				item.setPopupShown(false);
				return;
			}

			// eine quadratische Kurve erzeugt ein Ease-In
			double q = timeDiff * 1.0 / timeoutMillis;
			double x = 1.0 - (q * q);
			// With startPoint.x 400, after 1000 ms q is 0.5, x is 0.75 and the shell moves to 300;
			// at 2000 ms it reaches 0.
			int xSlide = (int) Math.round(x * startPoint.x);

			if (xSlide != startPoint.x) {
				LayoutUtil.setLocation(model.shell, new Point(xSlide, currentPoint.y));
				model.shell.getParent().layout();
			}
		}

		Resolver.timerExec(10, this);
	}
}
