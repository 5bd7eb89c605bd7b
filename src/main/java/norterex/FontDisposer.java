/*
 * Listener holding one font and disposing it whenever an event it is registered for arrives.
 */
package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class FontDisposer implements Listener {

  final Font font;

  FontDisposer(Font font) {
    this.font=font;
  }

  @Override
  public void handleEvent(Event event) {
    font.dispose();
  }
}
