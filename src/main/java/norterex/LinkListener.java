package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Opens the URL of a clicked link (SWT Link selection: event.text is the href) in the browser.
public class LinkListener implements Listener {
    @Override
    public void handleEvent(Event event) {
        if (event.text != null && !event.text.isEmpty()) {
            UrlOpener.open(event.text);
        }
    }
}
