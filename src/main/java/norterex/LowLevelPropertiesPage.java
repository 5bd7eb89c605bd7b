package norterex;

import java.util.Collections;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The /low-level properties/ preferences page.
 */
public final class LowLevelPropertiesPage implements SettingsPage
{
    /**
     * Width passed to the description text so that it wraps.
     */
    private final int wrapWidth;

    /**
     * UI context handed on to PropertyEditDialog when a row is edited.
     */
    final CertificateStore listener;

    /**
     * Selection and state wrapper around the table. setSelectedProperty, matches and
     * PropertyTreeHandler.getModel read it.
     */
    TableSelectionProvider table;

    /**
     * Editor that handles row editing. applySettings and ResetPropertyAction use it.
     */
    ListTableEditor tree;

    public LowLevelPropertiesPage(int wrapWidth, CertificateStore listener)
    {
        this.wrapWidth = wrapWidth;
        this.listener = listener;
    }

    @Override
    public String getTitle()
    {
        return "Low-level Properties";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent)
    {
        if (parent == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        // result holds the description and the stack. The stack holds the container with the
        // button and the container with the table.
        final Composite result = SwtUtils.createComposite(parent);
        final StackPanel panel = new StackPanel(result);

        final Composite tableContainer = SwtUtils.createComposite(panel);

        // This call also assigns table and tree, so every later use of those fields depends on it.
        final Composite propertyContainer =
            createPropertyTable(panel);

        final GridLayoutBuilder filterBuilder =
            GridLayoutBuilder.create(tableContainer);
        filterBuilder.addFillColumn();

        // The button's action receives the stack and the table container, so that clicking it
        // brings the table to the front of the stack.
        final Control optionsButton = Buttons.create(new ResetPropertyAction(
            this,
            "I accept the risk!",
            panel,
            propertyContainer),
            tableContainer);

        filterBuilder.add(
            optionsButton,
            filterBuilder.addRow(),
            0,
            true,
            true,
            false,
            false);

        final GridLayoutBuilder gridBuilder =
            GridLayoutBuilder.create(result);
        gridBuilder.addFillColumn();

        // The warning text is built with ProductInfo.getName() and shown in the environment's
        // emphasis font.
        final StyledText descriptionLabel = StyledTexts.create(
            "Changing these low-level properties can be harmful to the stability or performance of " +
                ProductInfo.getName() + ". You should only continue if you are sure of what you" +
                " are doing.",
            Resolver.getEnvironment().getEmphasisFont(),
            this.wrapWidth,
            result);
        gridBuilder.add(descriptionLabel, gridBuilder.addRow(), 0);
        gridBuilder.addGap();
        // The stack is added in a fill row, so it takes the space left below the description and
        // the gap.
        gridBuilder.add(panel, gridBuilder.addFillRow(), 0);
        if (result == null)
        {
            throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    public void applySettings(@NotNull ButtonGroup buttonGroup)
    {
        if (buttonGroup == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Delegates to the editor, which throws NullPointerException if createControl has not yet
        // run.
        tree.apply(buttonGroup);
    }

    public void setSelectedProperty(SettingsStore property)
    {
        // Restores the table's state, such as its selection, from the given store.
        table.setState(property.getTableState());
    }

    public boolean matches(SettingsStore settings)
    {
        // Writes the current table state into the store and returns the store's boolean result
        // unchanged.
        return settings.storeTableState(table.getState());
    }

    /**
     * Generates the property panel composite.
     *
     * @param parent
     *   the composite.
     * @return
     *   the property panel composite.
     */
    private Composite createPropertyTable(@NotNull Composite parent)
    {
        if (parent == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Builds the table: header visible, Key and Value columns, a preferred size of 400 by 100,
        // and no fixed count of visible rows.
        final Composite panel = SwtUtils.createComposite(parent);

        final GraphStyleDefaults factory = new GraphStyleDefaults(false, panel);
        factory.setHeaderVisible(true);

        final PropertyKeyColumn nameColumn = new PropertyKeyColumn(this, "Key");
        factory.addColumn(nameColumn);

        final PropertyValueColumn valueColumn = new PropertyValueColumn(this, "Value");
        factory.addColumn(valueColumn);

        final Point layoutSize = new Point(400, 100);
        factory.setPreferredSize(layoutSize);
        factory.setVisibleRows((Integer) null);

        // The model filters rows through PropertyTableModel. It matches on the key and description
        // of each setting.
        final PropertyTableModel model = new PropertyTableModel(this, true);
        TableModels.install(factory, model, false);

        table = new TableSelectionProvider(factory);

        // Rows cannot be added or removed. Editing is gated by PropertySelectable, which rejects
        // read-only settings.
        tree = new ListTableEditor(table, new PropertyTreeHandler(this));
        tree.setAddHandler((TableAddHandler) null);
        tree.setEditCondition(new PropertySelectable(
            this,
            tree.getSelectionModel(),
            tree));
        tree.setRemoveHandler(null);

        final String propertiesPreferencesPanelDebug =
            "debug.preferencesPropertiesPanel";
        // The debug flag "debug.preferencesPropertiesPanel", which defaults to false, chooses
        // between two layouts. In the debug layout tree.createControl is not called, so the edit
        // action is not placed next to the table.
        if (Settings.getBoolean(propertiesPreferencesPanelDebug, false))
        {
            // Debug layout: the description of the selected property is shown below the table
            final StyledText descriptionLabel = StyledTexts.create(panel,
                Resolver.getEnvironment().getTextFont());
            descriptionLabel.setBackground(parent.getBackground());

            // Grid layout: row 0 holds the table, row 1 is a spacer, and row 2 holds the
            // description. Both fill rows share the height.
            final GridLayoutBuilder gridBuilder =
                GridLayoutBuilder.create(panel);
            gridBuilder.addFillColumn();
            gridBuilder.addFillRow();
            gridBuilder.addSpacer();
            gridBuilder.addFillRow();

            gridBuilder.add(factory.getControl(), 0, 0);
            gridBuilder.add(descriptionLabel, 2, 0);

            // When nothing is selected, the listener returns early and leaves the previous
            // description on screen.
            factory.addSelectionListener(() -> {
                final Setting property =
                    (Setting) factory.getSelectedElement();
                if (property == null)
                {
                    return;
                }
                final StyledTextBuilder text = new StyledTextBuilder();
                final String description = property.getDescription();
                if (StringUtil.isEmpty(description))
                {
                    text.append("No property description available.");
                }
                else
                {
                    StyledTextBuilder.appendMarkup(description, text);
                }
                text.applyTo(descriptionLabel);
            });
        }
        else
        {
            // Otherwise the editor creates its own control with one action, the property edit
            // action, and that control is attached to the table.
            final Control treeControl = tree.createControl(
                Collections.singletonList(
                    createPropertyAction(
                        tree)), panel);

            TableEditor.attach(
                factory.getControl(),
                treeControl);
        }
        return panel;
    }

    @NotNull
    private MenuBuilder createPropertyAction(TableEditor treeFilter)
    {
        // The edit action is bound to the editor's selection model, so it acts on whichever row is
        // selected.
        final PropertyEditAction action = new PropertyEditAction(this, treeFilter.getSelectionModel());
        if (action == null)
        {
            throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        }
        return action;
    }

    /**
     * Displays the /property/.
     */
    static void describeProperty(@NotNull Setting property,
        @NotNull RichText displayer)
    {
        if (property == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (displayer == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        final String description = property.getDescription();
        if (StringUtil.isEmpty(description))
        {
            displayer.append("No property description available.");
        }
        else
        {
            StyledTextBuilder.appendMarkup(description, displayer);
        }

        // The non-default flag.
        if (property.isModified())
        {
            displayer.appendLineBreaks(2);
            displayer.appendBold("Non-default");
            displayer.append(" value");

            if (property instanceof BooleanSetting)
            {
            }
            else if (property instanceof IntegerSetting)
            {
                displayer.append(", default is '");
                displayer.appendBold(String.valueOf(
                    ((IntegerSetting) property).getDefaultValue()));
                displayer.append("'");
            }
            else if (property instanceof StringSetting)
            {
                displayer.append(", default is '");
                displayer.appendBold(((StringSetting) property).getDefaultValue());
                displayer.append("'");
            }
            else
            {
                throw new ApiException();
            }
        }
        if (property.isReadOnly())
        {
            displayer.appendLineBreaks(2);
            displayer.appendBold("Read-only");
            displayer.append(", because it has been provided to NorteRex as VM option");
        }
    }
}
