package norterex;

import org.eclipse.swt.graphics.Color;

import org.eclipse.swt.SWT;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Static access to the SWT display (the UI thread): running code there, the event loop, windows, fonts and images.
public final class Resolver {
    private final java.util.Map<String, org.eclipse.jgit.lib.StoredConfig> configs = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Resolver INSTANCE = new Resolver();
    private static Display display;
    private static UiResources uiResources;
    private ImageProvider images;
    // the colors and fonts handed out, kept for the life of the display
    private final java.util.Map<org.eclipse.swt.graphics.RGB, Color> colors = new java.util.HashMap<>();
    private final java.util.Map<org.eclipse.swt.graphics.FontData, Font> fonts = new java.util.HashMap<>();

    private Resolver() {
    }

    private static volatile boolean shutdownRequested;

    static void setDisplay(@NotNull Display aDisplay) {
        display = aDisplay;
    }

    private static final TabContextFactory CONTEXT_FACTORY = new TabContextFactory();

    // creates the window contexts of tabs
    @NotNull
    public static TabContextFactory getContextFactory() {
        return CONTEXT_FACTORY;
    }

    @NotNull
    public static Resolver get() {
        return getInstance();
    }

    // the configuration of a repository a window loaded; the latest one per repository directory is kept
    public void register(@NotNull org.eclipse.jgit.lib.StoredConfig config) {
        configs.put(String.valueOf(config instanceof org.eclipse.jgit.storage.file.FileBasedConfig
                ? ((org.eclipse.jgit.storage.file.FileBasedConfig) config).getFile() : config), config);
    }

    @NotNull
    public static Display getDisplay() {
        if (display == null) {
            display = Display.getDefault();
        }
        return display;
    }

    @NotNull
    public static Resolver getInstance() {
        return INSTANCE;
    }

    // the color of the blend on the display, shared (not to be disposed)
    @NotNull
    public synchronized Color getColor(@NotNull ColorBlend blend) {
        return colors.computeIfAbsent(blend.toRGB(), rgb -> new Color(getDisplay(), rgb));
    }

    // the font on the display, shared (not to be disposed)
    @NotNull
    public synchronized Font getFont(@NotNull org.eclipse.swt.graphics.FontData data) {
        return fonts.computeIfAbsent(data, key -> new Font(getDisplay(), key));
    }

    // the color of the hint texts below input fields
    @NotNull
    public Color getHintColor() {
        return getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
    }

    @NotNull
    public static Resolver getDefault() {
        return INSTANCE;
    }

    @NotNull
    public static Resolver current() {
        return INSTANCE;
    }

    @NotNull
    public static Resolver getWindows() {
        return INSTANCE;
    }

    private static final ImageTransformer IMAGE_TRANSFORMER = new ImageTransformer();

    @NotNull
    public static ImageTransformer getImageTransformer() {
        return IMAGE_TRANSFORMER;
    }

    @NotNull
    public static Resolver getFonts() {
        return INSTANCE;
    }

    @NotNull
    public static LabelForm getTextStyles() {
        return new LabelForm(getDisplay().getSystemFont(), DisplayResources.getHeaderFont());
    }

    // the focused window (or the first visible one), null if there is none
    @Nullable
    public Shell getShell() {
        return getActiveWindow().getShell();
    }

    // the focused window (or the first visible one) as dialog owner
    @NotNull
    public CertificateStore getActiveWindow() {
        Display d = getDisplay();
        if (d.isDisposed()) {
            return new CertificateStore(null);
        }
        Shell[] result = new Shell[1];
        d.syncExec(() -> {
            Shell shell = d.getActiveShell();
            if (shell == null) {
                for (Shell candidate : d.getShells()) {
                    if (candidate.isVisible()) {
                        shell = candidate;
                        break;
                    }
                }
            }
            result[0] = shell;
        });
        return new CertificateStore(result[0]);
    }

    @NotNull
    public CertificateStore getContext() {
        return getActiveWindow();
    }

    // the dialog context of the active window
    @NotNull
    public static CertificateStore getUiContext() {
        return getInstance().getActiveWindow();
    }

    // the fonts of the text views on the display
    @NotNull
    public static synchronized UiResources getEnvironment() {
        if (uiResources == null) {
            uiResources = new UiResources(getDisplay());
        }
        return uiResources;
    }

    @NotNull
    public Font getSmallFont() {
        return DisplayResources.getSmallFont();
    }

    @NotNull
    public Font getHeaderFont() {
        return DisplayResources.getHeaderFont();
    }

    // loads an image resource (path without ".png"); a missing required image gives a blank placeholder
    @Nullable
    public synchronized Image loadImage(@NotNull String path, boolean required) {
        if (images == null) {
            images = new ImageProvider(getDisplay());
        }
        return images.getImage(path, required);
    }

    @Nullable
    public static TaskBar getTaskBar() {
        return getDisplay().getSystemTaskBar();
    }

    public static boolean isEdt() {
        Display d = getDisplay();
        return !d.isDisposed() && d.getThread() == Thread.currentThread();
    }

    public static void assertEdt() {
        Assertions.check(isEdt());
    }

    // asserts that the caller runs in the background, not on the UI thread (e.g. before waiting for a dialog there)
    public static void checkBackgroundThread() {
        assertNotEdt();
    }

    public static void assertNotEdt() {
        Assertions.check(!isEdt());
    }

    public static void asyncExec(@NotNull Runnable runnable) {
        Display d = getDisplay();
        if (!d.isDisposed()) {
            d.asyncExec(runnable);
        }
    }

    public static void syncExec(@NotNull Runnable runnable) {
        Display d = getDisplay();
        if (!d.isDisposed()) {
            d.syncExec(runnable);
        }
    }

    public static void timerExec(int milliseconds, @NotNull Runnable runnable) {
        Display d = getDisplay();
        if (!d.isDisposed()) {
            d.asyncExec(() -> d.timerExec(milliseconds, runnable));
        }
    }

    // runs on the UI thread of the given shell, unless the shell is gone
    public static void run(@NotNull Runnable runnable, @NotNull Shell shell) {
        if (shell.isDisposed()) {
            return;
        }
        shell.getDisplay().asyncExec(() -> {
            if (!shell.isDisposed()) {
                runnable.run();
            }
        });
    }

    public static void runLater(@NotNull Runnable runnable) {
        asyncExec(runnable);
    }

    // runs later on the UI thread, unless disposed tells by then that what it updates is gone
    public static void exec(@NotNull Runnable runnable, @NotNull java.util.function.BooleanSupplier disposed) {
        asyncExec(() -> {
            if (!disposed.getAsBoolean()) {
                runnable.run();
            }
        });
    }

    // runs later on the UI thread, unless the view it updates is disposed by then
    public static void exec(@NotNull Runnable runnable, @NotNull Disposable view) {
        exec(runnable, (java.util.function.BooleanSupplier) view::isDisposed);
    }

    // runs later on the UI thread, unless the widget it updates (owner) is disposed by then
    public static void runLater(@NotNull Runnable runnable, @Nullable Object owner) {
        asyncExec(() -> {
            if (!(owner instanceof org.eclipse.swt.widgets.Widget) || !((org.eclipse.swt.widgets.Widget) owner).isDisposed()) {
                runnable.run();
            }
        });
    }

    // runs later on the UI thread, for the view (or model of a view) it updates
    public static void schedule(@NotNull Runnable runnable, @Nullable Object owner) {
        runLater(runnable, owner);
    }

    // runs on the UI thread: now if already there, else later
    public static void runAsync(@NotNull Runnable runnable) {
        if (isEdt()) {
            runnable.run();
        } else {
            asyncExec(runnable);
        }
    }

    // runs on the UI thread for the given project window
    public static void runInEdt(@NotNull Runnable runnable, @NotNull ProjectBase project) {
        runAsync(runnable);
    }

    // runs now if on the UI thread, else later there unless the owner (a widget) is disposed by then
    public static void runNow(@NotNull Runnable runnable, @Nullable Object owner) {
        if (isEdt()) {
            runnable.run();
        } else {
            runLater(runnable, owner);
        }
    }

    // runs on the UI thread the owner (a view) lives on: now if already there, else later
    public static void runInEdt(@NotNull Runnable runnable, @NotNull Object owner) {
        runAsync(runnable);
    }

    // computes a value on the UI thread the owner (a view) lives on and waits for it; null when the display is gone
    public static Object callInEdt(@NotNull Supplier supplier, @NotNull Object owner) {
        return compute(supplier, null);
    }

    // runs later on the UI thread the owner (a view, a model of a view) lives on
    public static void invokeLater(@NotNull Runnable runnable) {
        asyncExec(runnable);
    }

    // dropped if its owner (a widget or a Disposable) is disposed by then
    public static void invokeLater(@NotNull Runnable runnable, @NotNull Object owner) {
        asyncExec(() -> {
            if (!(owner instanceof org.eclipse.swt.widgets.Widget w && w.isDisposed() || owner instanceof Disposable d && d.isDisposed())) {
                runnable.run();
            }
        });
    }

    // for work that must not run on the UI thread
    public static void assertBackground() {
        assertNotEdt();
    }

    // computes a value on the UI thread and waits for it; the fallback when the display is gone
    public static Object compute(@NotNull Supplier supplier, @Nullable Object fallback) {
        if (isEdt()) {
            return supplier.get();
        }
        Object[] result = {fallback};
        syncExec(() -> result[0] = supplier.get());
        return result[0];
    }

    // computes a value on the UI thread and waits for it (null when the display is gone)
    public static Object resolve(@NotNull Supplier supplier) {
        return compute(supplier, null);
    }

    // as resolve(supplier), null when the owner (a view) is disposed by then
    public static Object resolve(@NotNull Supplier supplier, @Nullable Disposable owner) {
        return compute(() -> owner != null && owner.isDisposed() ? null : supplier.get(), null);
    }

    // dispatches events until the display is disposed (by shutdown)
    public static void runEventLoop() {
        Display d = getDisplay();
        while (!d.isDisposed() && !shutdownRequested) {
            if (!d.readAndDispatch()) {
                d.sleep();
            }
        }
        if (!d.isDisposed()) {
            d.dispose();
        }
    }

    // ends the event loop, which then disposes the display (not while an event is being dispatched)
    public static void shutdown() {
        Display d = getDisplay();
        if (d.isDisposed()) {
            return;
        }
        shutdownRequested = true;
        d.wake();
    }

    @NotNull
    public static Resolver fonts() {
        return INSTANCE;
    }

    // the default font of the display
    @NotNull
    public Font defaultFont() {
        return getDisplay().getSystemFont();
    }

    // mixes two colours: 0 gives the first, 1 the second
    @NotNull
    public static org.eclipse.swt.graphics.RGB blend(@NotNull org.eclipse.swt.graphics.Color from, @NotNull org.eclipse.swt.graphics.Color to, double ratio) {
        return new org.eclipse.swt.graphics.RGB((int) Math.round(from.getRed() + (to.getRed() - from.getRed()) * ratio),
                (int) Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * ratio),
                (int) Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * ratio));
    }

    // checks that the caller runs in the UI thread
    public static void verify() {
        assertEdt();
    }

    // loads an image made of rows x columns equally sized cells
    @NotNull
    public ImageGrid loadImages(@NotNull String path, int rows, int columns) {
        return new ImageGrid(loadImage(path, true), rows, columns);
    }

    // runs the runnable later in the UI thread, unless the control is disposed by then
    public static void asyncExec(@NotNull Runnable runnable, @NotNull org.eclipse.swt.widgets.Control control) {
        asyncExec(() -> {
            if (!control.isDisposed()) {
                runnable.run();
            }
        });
    }

    // runs the runnable later in the display's UI thread, unless the display is disposed by then
    public static void asyncExec(@NotNull Runnable runnable, @NotNull Display display) {
        if (!display.isDisposed()) {
            display.asyncExec(() -> {
                if (!display.isDisposed()) {
                    runnable.run();
                }
            });
        }
    }

    // runs the runnable on the UI thread later
    public static void runOnEdt(@NotNull Runnable runnable) {
        asyncExec(runnable);
    }

    // runs the runnable on the UI thread later, unless the operation was cancelled meanwhile
    public static void runOnEdt(@NotNull Runnable runnable, @NotNull Cancellable cancellable) {
        asyncExec(() -> {
            if (!cancellable.isCancelled()) {
                runnable.run();
            }
        });
    }

    // asserts that the caller runs on the UI thread
    public static void check() {
        assertEdt();
    }

    public static void checkThread() {
        assertEdt();
    }

    // runs on the UI thread and waits, unless the control is (or gets) disposed
    public static void runSync(@NotNull Runnable runnable, @NotNull org.eclipse.swt.widgets.Control control) {
        if (control.isDisposed()) {
            return;
        }
        control.getDisplay().syncExec(() -> {
            if (!control.isDisposed()) {
                runnable.run();
            }
        });
    }
}
