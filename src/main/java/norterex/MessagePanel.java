/*
 * Builds a header panel with a header-font title, a wrapping message label, a status icon slot and
 * an optional image, and keeps the message in sync afterwards. Three texts compete for the label.
 * overrideText wins and shows the primary icon, alternateText comes next with the secondary icon,
 * and the base text shows with no icon. The setters may be called before createControl: they only
 * store the value, and createControl then applies the current choice. A SeparatorListener paints a
 * line near the panel's bottom edge.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.Nullable;

public final class MessagePanel {
    private final String caption;
    private final Image icon;
    private final Image secondaryIcon;
    private final Image primaryIcon;
    /**
     * Stays null until createControl runs, and setTitle uses it without a check, so setTitle must
     * come after createControl.
     */
    private Label titleLabel;
    private Label iconLabel;
    private Label messageLabel;
    private String text;
    private String alternateText;
    private String overrideText;

    public MessagePanel(@Nullable String caption, @Nullable String text, @Nullable Image icon) {
        super();
        this.caption = caption;
        this.text = StringUtil.nullToEmpty(text);
        this.icon = icon;
        secondaryIcon = Icons.getSecondaryMessageIcon();
        primaryIcon = Icons.getPrimaryMessageIcon();
    }

    public void setOverrideText(@Nullable String overrideText) {
        this.overrideText = overrideText;
        updateMessage();
    }

    public void setAlternateText(@Nullable String alternateText) {
        this.alternateText = alternateText;
        updateMessage();
    }

    public void setTitle(String title) {
        titleLabel.setText(Mnemonics.escape(title));
    }

    public void setText(String text) {
        // Unlike the constructor, this stores text as given; updateMessage turns null into empty
        // when displaying it.
        this.text = text;
        updateMessage();
    }

    public Control createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setBackgroundMode(1);
        WidgetStyles.setStyleClass("instructions", composite);
        composite.addListener(SWT.Paint, new SeparatorListener(this, composite));
        titleLabel = SwtUtils.createLabel(composite);
        titleLabel.setText(StringUtil.nullToEmpty(caption));
        titleLabel.setFont(Resolver.getFonts().getHeaderFont());
        messageLabel = new Label(composite, SWT.WRAP);
        // Sizing uses the text that will actually show, with the same priority as updateMessage.
        String text = overrideText != null ? overrideText : alternateText != null ? alternateText : this.text;
        int textWidth = LabelFactory.getTextWidth(text, messageLabel);
        int monitorWidth = Clipboard.getMonitorBounds(parent.getDisplay().getPrimaryMonitor()).width;
        // Width is capped at 1000 or the monitor width less 100, but is never below the text width
        // plus 100. For example, a 1920-wide monitor with 300-pixel text gives max(1000, 400) =
        // 1000, while 1200-pixel text gives 1300.
        int maxWidth = Math.max(Math.min(1000, monitorWidth - 100), textWidth + 100);
        // Measure the size of a two-line text to get the minimum message height
        messageLabel.setText("line1\nline2");
        // Its height becomes the minimum message height, and half of it becomes the icon panel's
        // minimum row height.
        Point twoLineSize = ControlSizes.computeSize(messageLabel);
        messageLabel.setText(text);
        // The starting width passed in is the larger of the two-line width and the text's own
        // width.
        Point messageSize = LabelFactory.computeWrappedSize(text, Math.max(twoLineSize.x, textWidth), maxWidth, twoLineSize.y, messageLabel, false);
        ControlSizes.setSize(messageLabel, messageSize);
        Composite iconPanel = createIconPanel(twoLineSize.y / 2, composite);
        // With an image, the grid gains a compact column and a growing row for it; without one,
        // the message column ends the grid.
        if (icon != null) {
            Label imageLabel = SwtUtils.createImageLabel(icon, composite);
            GridLayoutBuilder builder = GridLayoutBuilder.create(composite);
            builder.marginColumn();
            builder.prefColumn();
            builder.gapColumn();
            builder.widthColumn(messageSize.x);
            builder.marginColumn();
            builder.compactColumn();
            builder.marginColumn();
            builder.fixedRow(5);
            builder.prefRow();
            builder.gapRow();
            builder.minHeightRow(messageSize.y);
            builder.growRow();
            builder.fixedRow(7);
            builder.add(titleLabel, 1, 1, 1, 3);
            builder.add(imageLabel, 1, 5, 4, 1);
            builder.add(messageLabel, 3, 3, 2, 1);
            builder.add(iconPanel, 3, 1, 1, 2, true, false, true, true);
        } else {
            GridLayoutBuilder builder = GridLayoutBuilder.create(composite);
            builder.marginColumn();
            builder.prefColumn();
            builder.gapColumn();
            builder.widthColumn(messageSize.x);
            builder.marginColumn();
            builder.fixedRow(5);
            builder.prefRow();
            builder.gapRow();
            builder.minHeightRow(messageSize.y);
            builder.fixedRow(7);
            builder.add(titleLabel, 1, 1, 1, 3);
            builder.add(messageLabel, 3, 3);
            builder.add(iconPanel, 3, 1, 1, 2, true, false, true, true);
        }
        // Applies whichever text and icon were set before the labels existed.
        updateMessage();

        return composite;
    }

    private Composite createIconPanel(int minHeight, Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        WidgetStyles.setStyleClass("own", panel);
        iconLabel = SwtUtils.createLabel(panel);
        WidgetStyles.setStyleClass("own", iconLabel);
        Rectangle bounds = primaryIcon.getBounds();
        GridLayoutBuilder builder = GridLayoutBuilder.create(panel);
        builder.fixedColumn(bounds.width);
        builder.flexColumn();
        // The row uses the primary icon's height or the given minimum, whichever is larger, and
        // the column uses the primary icon's width.
        builder.fixedRow(Math.max(minHeight, bounds.height));
        builder.add(iconLabel, 0, 0);
        return panel;
    }

    private void updateMessage() {
        if (messageLabel == null) {
            return;
        }
        if (overrideText != null) {
            messageLabel.setText(StringUtil.nullToEmpty(overrideText));
            iconLabel.setImage(primaryIcon);
        } else if (alternateText != null) {
            messageLabel.setText(StringUtil.nullToEmpty(alternateText));
            iconLabel.setImage(secondaryIcon);
        } else {
            messageLabel.setText(StringUtil.nullToEmpty(text));
            iconLabel.setImage(null);
        }

    }
}
