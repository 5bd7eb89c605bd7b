/*
 * Shows a toolbar button that opens a drop-down menu. It is drawn as the image when one is given,
 * else as the symbol, else as the text; the text is also the tooltip and the overflow label. The
 * menu comes either from a MenuProvider handed to the toolbar, or from a Consumer that fills a
 * freshly created menu each time it is shown. The item always reports itself as active, never
 * overflows, and treats a click the same as a long press.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A toolbar item showing a drop-down menu: an image or a symbol, with the given text as tooltip.
final class ToolbarMenuItem extends ToolbarItem {
    private final Image image;
    private final String symbol;
    private final String text;
    /**
     * Each constructor sets one of provider and filler and leaves the other null; the methods
     * branch on filler being null.
     */
    private final MenuProvider provider;
    private final Consumer<Menu> filler;

    ToolbarMenuItem(@NotNull ToolbarComposite toolbar, @Nullable Image image, @Nullable String symbol, @NotNull String text,
                    @NotNull MenuProvider provider) {
        super(toolbar);
        this.image = image;
        this.symbol = symbol;
        this.text = text;
        this.provider = provider;
        this.filler = null;
    }

    // the menu is created when shown and filled by the consumer
    ToolbarMenuItem(@NotNull ToolbarComposite toolbar, @Nullable Image image, @Nullable String symbol, @NotNull String text,
                    @NotNull Consumer<Menu> filler) {
        super(toolbar);
        this.image = image;
        this.symbol = symbol;
        this.text = text;
        this.provider = null;
        this.filler = filler;
    }

    @Override
    protected int[] computeSize(@NotNull GC gc, int zoom) {
        // Padding on each side, scaled by zoom. Example, not compact at 150%: pad is 6, and a
        // 16x16 image gives 28 wide and 24+12=36 high, because the height is at least 16 scaled
        // (24).
        int pad = scale(ToolbarComposite.isCompact() ? 2 : 4, zoom);
        int w;
        int h = scale(16, zoom);
        if (image != null) {
            Rectangle bounds = image.getBounds();
            w = bounds.width;
            h = Math.max(h, bounds.height);
        } else {
            // Text is measured with the GC's current font, so paint must draw with the same font
            // for the centring to match.
            Point extent = gc.textExtent(symbol != null ? symbol : text);
            w = extent.x;
            h = Math.max(h, extent.y);
        }
        return new int[]{w + 2 * pad, h + 2 * pad};
    }

    @Override
    boolean isActive(boolean forPaint) {
        return true;
    }

    @Override
    boolean canOverflow() {
        return false;
    }

    @Override
    boolean hasPopup() {
        return true;
    }

    @Override
    void paint(@NotNull GC gc, boolean selected, boolean pressed, int zoom, @NotNull Color disabledColor,
               @NotNull Color selectionColor, @NotNull Color separatorColor) {
        paintSelection(gc, selected, pressed, selectionColor);
        if (image != null) {
            Rectangle bounds = image.getBounds();
            // Centred in the placed bounds, which the layout may make larger than the measured
            // size.
            gc.drawImage(image, x + (width - bounds.width) / 2, y + (height - bounds.height) / 2);
        } else {
            String label = symbol != null ? symbol : text;
            Point extent = gc.textExtent(label);
            // Drawn transparently, so the selection background painted just before stays visible
            // behind the label.
            gc.drawText(label, x + (width - extent.x) / 2, y + (height - extent.y) / 2, true);
        }
    }

    @Override
    void addToMenu(@NotNull Menu menu) {
        MenuItem cascade = new MenuItem(menu, SWT.CASCADE);
        cascade.setText(text);
        Menu sub = new Menu(menu);
        cascade.setMenu(sub);
        if (filler != null) {
            filler.accept(sub);
        } else {
            // The provider's items are copied flat into the submenu. Only the push, check, radio
            // and separator style bits are kept, together with text, enabled state and selection
            // listeners.
            for (MenuItem item : provider.getMenu().getItems()) {
                MenuItem copy = new MenuItem(sub, item.getStyle() & (SWT.PUSH | SWT.CHECK | SWT.RADIO | SWT.SEPARATOR));
                copy.setText(item.getText());
                copy.setEnabled(item.getEnabled());
                // The copy shares the original's listeners, so choosing it runs the same handlers.
                for (org.eclipse.swt.widgets.Listener listener : item.getListeners(SWT.Selection)) {
                    copy.addListener(SWT.Selection, listener);
                }
            }
        }
    }

    @Override
    void click(int mx, int my) {
        showPopup();
    }

    @Override
    void showPopup() {
        if (filler != null) {
            // A new pop-up menu is filled on every showing. The toolbar receives a provider
            // returning it and places it under the item's bottom-left corner.
            Menu menu = new Menu(toolbar.getShell(), SWT.POP_UP);
            filler.accept(menu);
            toolbar.showMenu(() -> menu, x, y + height);
        } else {
            toolbar.showMenu(provider, x, y + height);
        }
    }

    @Override
    String getTooltip() {
        return text;
    }
}
