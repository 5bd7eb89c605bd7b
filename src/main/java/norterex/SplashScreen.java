/*
 * Shows an undecorated, always-on-top window painted with the given image, with a status label
 * stacked above a progress bar along its bottom edge. As a ProgressListener, setText and update
 * queue their widget changes through Resolver.asyncExec, and each queued task checks disposal
 * first because the window may close before it runs. The window disposes itself once the reported
 * progress reaches its maximum, or when a display-wide activation filter sees another shell
 * activate; a dialog owned by the splash only hides it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The start-up window: the splash image with a status text and a progress bar.
// It closes when the progress is complete or another window comes up.
public final class SplashScreen implements ProgressListener {
    private final Shell shell;
    private final Label textLabel;
    private final ProgressBar progressBar;
    private final Listener activationFilter;

    private SplashScreen(@NotNull Image image, @NotNull Display display, int margin) {
        shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
        shell.setBackgroundImage(image);
        shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
        shell.setLayout(new FormLayout());

        progressBar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.SMOOTH);
        FormData barData = new FormData();
        barData.left = new FormAttachment(0, margin);
        barData.right = new FormAttachment(100, -margin);
        barData.bottom = new FormAttachment(100, -margin);
        progressBar.setLayoutData(barData);

        textLabel = new Label(shell, SWT.NONE);
        FormData textData = new FormData();
        textData.left = new FormAttachment(0, margin);
        textData.right = new FormAttachment(100, -margin);
        // The label's bottom sits half a margin above the progress bar, e.g. a margin of 10 puts
        // it 5 pixels above the bar.
        textData.bottom = new FormAttachment(progressBar, -margin / 2);
        textLabel.setLayoutData(textData);

        Rectangle imageBounds = image.getBounds();
        // The window is at least 400 by 250 even for a smaller image, e.g. a 300x300 image gives a
        // 400x300 window.
        int width = Math.max(imageBounds.width, 400);
        int height = Math.max(imageBounds.height, 250);
        Rectangle screen = display.getPrimaryMonitor().getClientArea();
        // Centres the window on the primary monitor's client area, e.g. a screen at x=0 with width
        // 1920 and a window width of 400 gives x=760.
        shell.setBounds(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2, width, height);

        activationFilter = event -> {
            if (event.widget instanceof Shell && ((Shell) event.widget).getParent() == shell) {
                shell.setVisible(false);  // a question asked while starting (its parent is the splash) stays open
            } else if (event.widget instanceof Shell && event.widget != shell) {
                close();
            }
        };
        // The filter is registered on the whole display, so close must remove it again, or it
        // would keep running for every activation after the splash is gone.
        display.addFilter(SWT.Activate, activationFilter);
        shell.open();
        // Processes pending paint requests, so the splash is drawn before start-up work continues
        // on this thread.
        display.update();
    }

    @NotNull
    public static ProgressListener open(@NotNull Image image, @NotNull Display display, int margin) {
        return new SplashScreen(image, display, margin);
    }

    @Override
    public void setText(@Nullable String text) {
        Resolver.asyncExec(() -> {
            if (!shell.isDisposed()) {
                textLabel.setText(Mnemonics.escape(text));
            }
        });
    }

    @Override
    public void update(long value, long maxValue) {
        Resolver.asyncExec(() -> {
            if (shell.isDisposed()) {
                return;
            }
            // Reaching or passing a positive maximum ends the splash; with a maximum of zero or
            // less it never closes here and the bar shows empty.
            if (maxValue > 0 && value >= maxValue) {
                close();
                return;
            }
            progressBar.setMaximum(1000);
            // Progress is scaled to a fixed 0..1000 range so long values fit the int bar, e.g. 3
            // of 8 gives 375.
            progressBar.setSelection(maxValue > 0 ? (int) (value * 1000 / maxValue) : 0);
        });
    }

    /**
     * A second call after disposal does nothing, so both the activation filter and the update path
     * can trigger it.
     */
    private void close() {
        if (!shell.isDisposed()) {
            shell.getDisplay().removeFilter(SWT.Activate, activationFilter);
            shell.dispose();
        }
    }
}
