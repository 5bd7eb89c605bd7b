/*
 * Builds and wires the blame window around one shared BlameModel and EventBus. The constructor
 * copies settings into the model and creates the non-SWT components. createControl then builds the
 * SWT split layout, panes, grids, updaters and event subscriptions, and ends with a first
 * refreshAll. refresh pushes model state into the panes while the updateDepth counter blocks
 * feedback from their own listeners. createControl must run before any setter or method that
 * touches panes or splits, and disposeResources releases what createControl allocated. loadFile
 * runs off the UI thread and hands its result back to the model through Resolver.invokeLater.
 */
package norterex;

import java.io.File;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The UI components of the blame view.
 */
public class BlameView implements OrientationAware {

    private final BlameContentPanel blameContent;
    private final OriginView originContent;
    private final ViewBuilder fileListFactory;
    private final LogChannel gitLogChannel;
    /**
     * Shared bus for the model, navigation controller, data refresher and this view; createControl
     * subscribes refresh handlers to the model topics, and the setters below publish the option
     * topics.
     */
    final EventBus events;
    final BlameContext context;
    final CertificateStore errorSink;
    /**
     * Navigation controller whose control is placed in the Navigation tab; updateNavigationTitle
     * toggles its layout-in-progress state from the refresher's progress text.
     */
    private final BlameViewController navigationTree;
    /**
     * Navigation history built over the same model, line cache and row collector; it is handed to
     * the menu and exposed through getSelectionTracker.
     */
    private final NavigationHistory selectionTracker;
    private final LineHistoryWidget lineHistoryWidget;
    private final CompareStatusProvider originWidget;
    final BlameModel model;
    /**
     * Created in the constructor and subscribed to frame-layout-changed; the line history and
     * compare-status widgets get the same instance, and refresh calls it directly after pane
     * updates.
     */
    private final LayoutListener layoutListener;
    /**
     * One cache shared by the model, navigation history and data refresher, so all three see the
     * same line data.
     */
    private final LineCache lineCache;
    //controls
    private BlameColors palette;
    /**
     * Assigned in createControl; the option setters, syncSelectedLine and the copy actions
     * dereference it, so they need createControl to have run first.
     */
    private BlamePane blamePane;
    private HistoryPane historyPane;
    private OriginPane originPane;
    /**
     * Its orientation is the source of truth for isHorizontalLayout; both are unusable before
     * createControl assigns this field.
     */
    private SplitContainer originSplit;
    /**
     * Child of originSplit that stacks the blame panel over the line history panel.
     */
    private SplitContainer bottomSplit;

    // options
    private boolean showLineNumbers;
    /**
     * Option flags start from settings in the constructor; each setter compares with them to skip
     * no-op updates.
     */
    private boolean highlightBlameChanges;
    private boolean highlightOriginChanges;

    // controls
    private SplitPane mainSplit;
    private Composite rootComposite;
    private OriginsView originsView;
    /**
     * Package-visible, unlike the other panes, and also returned by getLogView.
     */
    BlameLogPane logView;
    // state
    private int updateDepth;
    // support
    private DataRefresher dataRefresher;
    /**
     * The five updaters are created in createControl and run in fixed order by refresh.
     */
    private LineHistoryUpdater lineHistoryUpdater;
    private OriginUpdater originUpdater;
    private BlameUpdater blameUpdater;
    private OriginTextUpdater originTextUpdater;
    private OriginTracker originTracker;
    private BlameButton goDeeperAction;
    /**
     * Chooses which stacked controls are shown for the model's mode; refresh and refreshAll call
     * layoutViews on it.
     */
    private ViewLayoutManager refreshController;
    private BlameToolbar toolbar;
    private ContainerWidget tabFolder;
    private GroupWidget navigationTabItem;
    private ResourceManager resourceManager;

    // life cycle

    public BlameView(@NotNull BlameContext context, @Nullable Charset charset, @NotNull CertificateStore errorSink) {
        // The bus must exist before createLayoutListener runs below, because that method
        // subscribes to it.
        this.events = new EventBus();
        // The cache is created before the model, which takes it as a constructor argument.
        this.lineCache = new LineCache();
        Assertions.checkNotNull(context.getSession().getConfig().getLicense());
        this.context = context;
        this.errorSink = errorSink;

        BlameSettings settings = context.getSettings();

        // Copies of the persisted options; the setters write changes back to the same settings
        // object.
        this.showLineNumbers = settings.isShowLineNumbers();
        this.highlightBlameChanges = settings.isHighlightBlameChanges();
        this.highlightOriginChanges = settings.isHighlightOriginChanges();

        RowCollector rows = context.getRowCollector();
        model = new BlameModel(lineCache, events, rows);
        // An explicit charset argument takes precedence; otherwise the settings decide, and null
        // is passed when the settings' default charset is null.
        model.setCharset(charset != null ? charset : (settings.getDefaultCharset() != null ? settings.getCharset() : null));
        model.setBlameOnly(settings.isBlameOnly());
        model.setFollowHead(settings.isFollowHead());
        // Initial mode follows the blame-only flag: true gives ViewMode.blame, false gives
        // ViewMode.blameOrigin.
        model.setMode(settings.isBlameOnly() ? ViewMode.blame : ViewMode.blameOrigin);
        fileListFactory = new ViewBuilder();
        // Channel is opened once per view and closed in disposeResources; it also backs the
        // notification popups and the registration reminder.
        gitLogChannel = context.getLogChannels().open("git-log");

        ModeSwitch modeSwitch = ModeSwitch.of(this.context.getTheme());
        navigationTree = new BlameViewController(model, context.getCommandSettings(), events, rows, context.getProcessSettings(), errorSink);
        selectionTracker = new NavigationHistory(model, lineCache, rows);
        blameContent = new BlameContentPanel(model, context.getStyleSource(), context.getThemeSource(), context.getNotifier());
        originContent = new OriginView(model, context.getStyleSource(), context.getThemeSource(), context.getNotifier());
        modeSwitch.setActive(true);
        CommitStore commits = context.getCommitStore();
        // Must run after the bus exists and before the two widgets below, which both receive this
        // listener.
        this.layoutListener = createLayoutListener();
        lineHistoryWidget = new LineHistoryWidget(model, commits, rows, layoutListener);
        originWidget = new CompareStatusProvider(model, commits, rows, layoutListener);

        // Remaining blame options are copied to the model after all model-bound components are
        // built.
        model.setFollowRenames(settings.isFollowRenames());
        model.setIgnoreWhitespace(settings.isIgnoreWhitespace());
        model.setExtendLineToBlock(settings.isExtendLineToBlock());
        model.setOptimizeCreationOrigins(settings.isOptimizeCreationOrigins());
    }

    @Override
    public boolean isHorizontalLayout() {
        // Horizontal means SWT.HORIZONTAL on originSplit; any other orientation reports false.
        return originSplit.getOrientation() == SWT.HORIZONTAL;
    }

    @NotNull
    public EventBus getEvents() {
        // Enforces the @NotNull return contract by throwing IllegalStateException instead of
        // returning null.
        EventBus bus = this.events;
        if (bus == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return bus;
        }
    }

    public void setHorizontalLayout(boolean horizontal) {
        // Returning early when nothing changes avoids persisting the same value and publishing a
        // redundant layout event.
        if (horizontal == isHorizontalLayout())
            return;

        originSplit.setOrientation(horizontal ? SWT.HORIZONTAL : SWT.VERTICAL);
        // Persisted so the next createControl reads it back when choosing originSplit's
        // orientation.
        context.getViewLayout().setHorizontal(horizontal);
        // Subscribers of frame-layout-changed include the layout listener registered in
        // createLayoutListener.
        events.publish("frame-layout-changed");
    }

    public boolean isShowLineNumbers() {
        return this.showLineNumbers;
    }

    public void setShowLineNumbers(boolean showLineNumbers) {
        if (this.showLineNumbers == showLineNumbers)
            return;

        this.showLineNumbers = showLineNumbers;
        // Persist first, then apply to both text panes, then notify; blame and origin panes always
        // show the same line-number state.
        context.getSettings().setShowLineNumbers(showLineNumbers);
        blamePane.setLineNumbers(showLineNumbers);
        originPane.setLineNumbers(showLineNumbers);
        events.publish("show-line-numbers");
    }

    public boolean isHighlightBlameChanges() {
        return highlightBlameChanges;
    }

    public void setHighlightBlameChanges(boolean highlightBlameChanges) {
        if (this.highlightBlameChanges == highlightBlameChanges)
            return;

        this.highlightBlameChanges = highlightBlameChanges;

        context.getSettings().setHighlightBlameChanges(highlightBlameChanges);
        // Blame highlighting affects only the blame pane, unlike line numbers, which apply to both
        // panes.
        blamePane.setHighlightBlame(highlightBlameChanges);
        events.publish("highlight-blame-changes");
    }

    public boolean isHighlightOriginChanges() {
        return highlightOriginChanges;
    }

    public void setHighlightOriginChanges(boolean highlightOriginChanges) {
        if (this.highlightOriginChanges == highlightOriginChanges)
            return;

        this.highlightOriginChanges = highlightOriginChanges;

        context.getSettings().setHighlightOriginChanges(highlightOriginChanges);
        // Origin highlighting affects only the origin pane.
        originPane.setHighlightOrigin(highlightOriginChanges);
        events.publish("highlight-origin-changes");
    }

    public void updateRegistrationReminder(boolean registered) {
        // Title refresh happens on every call, whatever the registration flag says.
        blamePane.refreshTitle();

        if (!registered) {
            // A reminder is posted only when the caller reports unregistered and the session
            // config also says unregistered.
            if(context.getSession().getConfig().isUnregistered()) {
                // Message text embeds the short build version; the reminder is tied to the git-log
                // channel and added to the shared log channels.
                RegistrationReminder reminder = new RegistrationReminder(this, "registration-reminder", null, "Register DeepGit " + BuildInfo.get().getShortVersion() + " now!", NotificationSeverity.INFO, gitLogChannel, true, context.getLogChannels());
                context.getLogChannels().addMessage(reminder);
            }
        }
    }

    public final void disposeResources() {
        // Requires createControl to have run, since palette and resourceManager are assigned
        // there; the log channel is closed first.
        this.gitLogChannel.close();
        palette.dispose();
        resourceManager.dispose();
    }

    public final Composite createControl(@NotNull Composite mainComposite, @Nullable MenuBuilder buttonBar,
                                         @NotNull MainMenuBuilder menu, @NotNull KeyStrokeMapping keyMapping)
    {
        // Outer composite returned to the caller; its ControlLayout manages rootComposite, and the
        // toolbar is later parented to it as well.
        Composite composite = SwtUtils.createComposite(mainComposite);
        rootComposite = SwtUtils.createComposite(composite);
        composite.setLayout(new ControlLayout(rootComposite));

        // Split state is restored from the view layout, and the dispose listener writes it back so
        // it survives reopening.
        mainSplit = new SplitPane(rootComposite);
        mainSplit.setSplitState(context.getViewLayout().getMainSplitState());
        mainSplit.addDisposeListener((e) -> context.getViewLayout().setMainSplitState(mainSplit.getSplitState()));

        // Left side of the main split: the Navigation tab folder and the detail stack, at weight
        // 0.5.
        SplitContainer navigationSplit = new SplitContainer(mainSplit, SWT.HORIZONTAL | SWT.SMOOTH);
        navigationSplit.setWeight(0.5);
        ControlSizes.setMinimumSize(navigationSplit, new Point(100, 200));

        // Stack that holds the origin split, the origins table and the log composite;
        // ViewLayoutManager decides which one is visible.
        ContainerComposite contentStack = new ContainerComposite(mainSplit);
        ControlSizes.setMinimumSize(contentStack, new Point(100, 200));

        // Orientation comes from the persisted layout, and the weight is restored here and saved
        // again when originSplit is disposed.
        this.originSplit = new SplitContainer(contentStack, (context.getViewLayout().isHorizontal() ? SWT.HORIZONTAL : SWT.VERTICAL) | SWT.SMOOTH);
        originSplit.setWeight(context.getViewLayout().getOriginWeight());
        originSplit.addDisposeListener((e) -> {
            double weight = originSplit.getWeight();
            context.getViewLayout().setOriginWeight(weight);
        });

        // Blame and line-history panels share this vertical split at weight 0.8.
        this.bottomSplit = new SplitContainer(originSplit, SWT.VERTICAL | SWT.SMOOTH);
        bottomSplit.setWeight(0.8);

        // The palette is built before any pane because every pane and the toolbar take it; the
        // color property object is cast to DiffColors.
        this.palette = createPalette((DiffColors)context.getColorSource().getColorProperty().getObject(), mainComposite);
        this.resourceManager = context.getResources().createResourceManager(mainComposite.getDisplay());

        // One factory serves all panes, but each pane gets its own createFont result.
        FontFactory fontFactory = new FontFactory();
        // blame view

        ThemeSource themeSource = context.getThemeSource();
        // Each pane sits inside a ViewPanel that adds inline help text whose visibility is keyed
        // by the given property name.
        ViewPanel blameHelp = ViewPanel.create(bottomSplit, getBlameHelpText(), "q.inlinehelp.blameView.visible", themeSource, context.getNotifier());
        blamePane = BlamePane.create(blameHelp.getComposite(), palette, context.getRowCollector(), resourceManager);
        blamePane.setBorderMode(BorderMode.NONE);
        blamePane.setFont(fontFactory.createFont(blameHelp.getComposite().getDisplay()));
        blamePane.setLineNumbers(showLineNumbers);
        blamePane.setHighlightBlame(highlightBlameChanges);
        // Each pane gets its own handler built over the same model; clicks in blame or history
        // text move the model to the clicked revision and line.
        blamePane.setLineSelectionHandler(createLineSelectionHandler(model));

        // The same contributor fills both the context menu and the header menu with the copy
        // actions.
        MenuContributor menuContributor = createMenuContributor();
        blamePane.setContextMenuContributor(menuContributor);
        blamePane.setHeaderMenuContributor(menuContributor);
        blamePane.setEditable(false);

        // line history view

        ViewPanel historyHelp = ViewPanel.create(bottomSplit, getLineHistoryHelpText(), "q.inlinehelp.lineHistoryView.visible", themeSource, context.getNotifier());
        historyPane = HistoryPane.create(historyHelp.getComposite(), palette, resourceManager);
        historyPane.setBorderMode(BorderMode.NONE);
        historyPane.setFont(fontFactory.createFont(historyHelp.getComposite().getDisplay()));
        historyPane.setLineSelectionHandler(createLineSelectionHandler(model));
        historyPane.setEditable(false);
        // Initial visibility comes from the model; later changes go through ViewLayoutManager.
        historyHelp.getControl().setVisible(model.isLineHistoryVisible());

        // origin view

        ViewPanel originHelp = ViewPanel.create(originSplit, getOriginHelpText(), "q.inlinehelp.originView.visible", themeSource, context.getNotifier());

        originPane = new OriginPane(originHelp.getComposite(), palette, resourceManager);
        originPane.setBorderMode(BorderMode.NONE);
        originPane.setFont(fontFactory.createFont(originHelp.getControl().getDisplay()));
        originPane.setLineNumbers(showLineNumbers);
        originPane.setHighlightOrigin(this.highlightOriginChanges);

        // menu bar...

        BlameMenu blameMenu = new BlameMenu(buttonBar, menu, keyMapping, blamePane, originPane, selectionTracker, this, context);

        // the navigation tab folder

        this.tabFolder = new ContainerWidget(navigationSplit);
        // addGroup returns a pair: first the tab's composite, second the tab item, which is kept
        // so updateNavigationTitle can change its text.
        BlockResult tab = tabFolder.addGroup("Navigation");
        Composite navigationComposite = (Composite)tab.getFirst();
        this.navigationTabItem = (GroupWidget) tab.getSecond();
        ViewPanel navigationHelp = ViewPanel.create(navigationComposite, getLogHelpText(), "q.inlinehelp.navigationTab.visible", themeSource, context.getNotifier());
        GridLayoutBuilder navigationGrid = GridLayoutBuilder.create(navigationHelp.getComposite());
        navigationGrid.reset();
        navigationGrid.currentRow();
        // The controller builds its control inside the help panel's composite.
        navigationGrid.add(navigationTree.createControl(navigationHelp.getComposite()), 0, 0);
        ControlSizes.setMinimumSize(navigationHelp.getControl(), new Point(200, 150));

        // blame and origin view

        ContainerComposite detailStack = new ContainerComposite(navigationSplit);
        // Both detail controls share detailStack and are handed to ViewLayoutManager so it can
        // switch between them.
        Control blameContentControl = blameContent.createControl(detailStack);
        Control originContentControl = originContent.createControl(detailStack);
        ControlSizes.setMinimumSize(detailStack, new Point(200, 150));

        // blameViewComposite

        GridLayoutBuilder blameGrid = GridLayoutBuilder.create(blameHelp.getComposite());
        // Blame grid columns, in order: margin, fill, end, then a fixed column added for the
        // line-history row.
        blameGrid.addMarginColumn();
        blameGrid.reset();

        blameGrid.addFillColumn();

        blameGrid.addEndColumn();

        // line history

        blameGrid.addFixedColumn();
        // This row holds the line-history widget and the blame menu bar above the blame pane.
        int row = blameGrid.nextRow();

        blameGrid.add(lineHistoryWidget.createControl(blameHelp.getComposite()), row, 1);
        blameGrid.add(blameMenu.createBlameBar(blameHelp.getComposite()), row, 2);

        // actions and activation

        BlameActionSource actionSource = new BlameActionSource(model);

        blameGrid.addFillRow();

        // The blame pane takes the fill row created just before it.
        blameGrid.add(blamePane.getControl(), blameGrid.currentRow(), 0, 1, 3);

        // Kept in a field because updateGoDeeperLabel rewrites its text on model changes.
        goDeeperAction = createBlameAction(actionSource, blameHelp.getComposite());
        blameGrid.add(goDeeperAction.getControl(), 0, 4, 3, 1, true, true, true, true);

        ControlSizes.setMinimumSize(blameHelp.getControl(), new Point(200, 100));

        // history composite

        GridLayoutBuilder historyGrid = GridLayoutBuilder.create(historyHelp.getComposite());
        historyGrid.addMarginColumn();
        historyGrid.reset();
        historyGrid.addFillColumn();

        // The history panel's title uses the same StyledText styling as the line-history widget
        // and is placed in the grid's third row.
        StyledText text = LineHistoryWidget.createTitle(historyHelp.getComposite());
        RichText titleFormat = new RichText();
        titleFormat.setText("Line History");
        titleFormat.applyTo(text);
        historyGrid.add(text, historyGrid.thirdRow(), 1);
        historyGrid.addFillRow();
        historyGrid.add(historyPane.getControl(), historyGrid.currentRow(), 0, 1, 2);

        ControlSizes.setMinimumSize(historyHelp.getControl(), new Point(100, 100));

        // origin composite

        GridLayoutBuilder originGrid = GridLayoutBuilder.create(originHelp.getComposite());
        originGrid.reset();

        originGrid.addFillColumn();

        // Compare status sits on the first row and the origin menu bar on the second, with the
        // origin pane filling the row below.
        originGrid.add(originWidget.createControl(originHelp.getComposite()), originGrid.nextRow(), 0);
        originGrid.add(blameMenu.createOriginBar(originHelp.getComposite()), originGrid.secondRow(), 1);
        originGrid.addFillRow();
        originGrid.add(originPane.getControl(), originGrid.currentRow(), 0, 1, 2);

        ControlSizes.setMinimumSize(originHelp.getControl(), new Point(200, 100));

        // origins composite

        this.originsView = new OriginsView(new TableOptions(), context.getResources(), context.getCommitStore(), context.getRowCollector(), themeSource,
                context.getNotifier());

        // The origins table shares contentStack with the origin split and the log composite.
        Control originsControl = this.originsView.createControl(contentStack);

        // log composite

        this.logView = new BlameLogPane(new TableOptions(), context.getResources(), context.getCommitStore(), context.getRowCollector(), themeSource, context.getNotifier());
        // The log composite holds the log table in a fill row with a blame-only button beside it.
        Composite logComposite = SwtUtils.createComposite(contentStack);

        GridLayoutBuilder logGrid = GridLayoutBuilder.create(logComposite);
        logGrid.reset();

        logGrid.addFixedColumn();
        logGrid.addFillRow();

        logGrid.add(logView.createControl(logComposite), logGrid.currentRow(), 0, true, true, true, true);
        logGrid.add(createBlameOnlyAction(logComposite).getControl(), logGrid.secondRow(), 1, true, true, true, true);

        NotificationPopupManager popupManager = new NotificationPopupManager(
                context.getLogChannels(),
                gitLogChannel);

        GridLayoutBuilder rootGrid = GridLayoutBuilder.create(rootComposite);
        rootGrid.reset();

        // Only on macOS is a fill row added to the root grid before the main split is placed.
        if (OsUtil.isMac()) {
            rootGrid.addFillRow();
        }

        rootGrid.add(mainSplit, rootGrid.currentRow(), 0);
        // Notification popups and the file list sit in the second and third rows under the main
        // split.
        rootGrid.add((Control) popupManager.getPanel().createControl(rootComposite), rootGrid.secondRow(), 0, false, false, true, true);
        rootGrid.add(fileListFactory.build(popupManager, rootComposite), rootGrid.thirdRow(), 0);

        this.toolbar = new BlameToolbar(actionSource, composite, blamePane.getTable(), palette, context.getColorSource().getStyle(),
                context.getResources().createResourceManager(mainComposite.getDisplay()), fontFactory);

        // Selection changes made by refresh itself are ignored while updateDepth is above zero;
        // refresh calls syncSelectedLine once it finishes.
        blamePane.addSelectionListener((RangeSelectionListener) (start, end) -> {
                if (updateDepth > 0)
                    return;
                syncSelectedLine();
            }
        );

        // refresh controller

        refreshController = new ViewLayoutManager(model, this.navigationTree, blamePane, historyPane, originPane, logView, originsView,
                originContent, navigationSplit, originSplit, bottomSplit, detailStack, blameContentControl, originContentControl,
                contentStack, logComposite, originsControl, originHelp, this.toolbar);

        // refreshers

        CommandSettings commandSettings = context.getCommandSettings();
        ProcessSettings processSettings = context.getProcessSettings();

        // Each updater writes to one target component: the refresher to the blame pane and line
        // cache, and the others to the origin and blame content or the origin pane.
        dataRefresher = new DataRefresher(model, commandSettings, processSettings, blamePane, events, lineCache, errorSink, false);
        lineHistoryUpdater = new LineHistoryUpdater(model, commandSettings, processSettings, originContent, errorSink);
        originUpdater = new OriginUpdater(model, commandSettings, processSettings, originPane, errorSink);
        blameUpdater = new BlameUpdater(model, commandSettings, processSettings, blameContent, errorSink);
        originTextUpdater = new OriginTextUpdater(model, commandSettings, processSettings, originPane, errorSink);
        originTracker = new OriginTracker();

        // events

        events.subscribe(set -> {
            // Data or option changes raised during a refresh are dropped, so refresh never
            // re-enters itself through the bus.
            if (updateDepth > 0)
                return;
            refresh(false);
        }, "model-data-changed", "model-options-changed");

        // A view change may switch which controls are visible, so it also reruns the layout.
        events.subscribe(set -> refreshAll(), "model-view-changed" );

        // The button label depends on hunk count, priority and mode, so it listens to both data
        // and view changes.
        events.subscribe(set -> updateGoDeeperLabel(model), "model-data-changed", "model-view-changed");

        events.subscribe(set -> onOriginProgress(), "model-origin-progress-changed");

        events.subscribe(set -> updateNavigationTitle(), "blame-progress-changed");

        // The first refresh runs only after all components, updaters and subscriptions exist.
        refreshAll();

        return composite;
    }

    public final CertificateStore getErrorSink() {
        return errorSink;
    }

    // public actions

    public void loadFile(@NotNull File repoFile, @NotNull RepoPath filePath, @Nullable GitObjectId commitId, @Nullable Integer lineNumber) {
        // Must be called off the UI thread; the model is only changed later, inside the
        // invokeLater block.
        Resolver.assertNotEdt();

        PathPart location = new PathPart(repoFile);

        GitObjectId commit;
        FileRevision revision;

        // try-with-resources closes the loader on every path, including the early return after an
        // ApiException3.
        try (BlameLoader loader = new BlameLoader(location, context.getCommandSettings())) {
            try {
                BlameResultData result = loader.getResult();
                Resolver.get().register(result.getRepository().getConfig());
                // With no commit given, the repository's head from the load result is used.
                commit = commitId != null ? commitId : result.getHead();
                revision = RevisionLoader.load(location, new PathSegment(commit, filePath), null, loader.getResult());
            } catch (ApiException3 ex) {
                // On failure the error is reported and the model is left unchanged.
                ErrorReporter.report(ex, false, errorSink);
                return;
            }
        }

        Resolver.invokeLater(() -> {
            model.setCommit(commit);
            // A null lineNumber passes true as the third argument; the trailing true differs from
            // the false used by the line selection handler.
            model.setRevision(revision, lineNumber, lineNumber == null, true);
        }, rootComposite);
    }

    public BlameModel getModel() {
        return this.model;
    }

    public BlamePane getBlameView() {
        return blamePane;
    }

    public OriginPane getOriginView() {
        return originPane;
    }

    public NavigationHistory getSelectionTracker() {
        return selectionTracker;
    }

    public OriginsView getOriginsView() {
        return originsView;
    }

    public BlameLogPane getLogView() {
        return logView;
    }

    // internal implementation

    public String buildTitle() {

        // Example result with a revision: "[root] File.java - " followed by the product name and
        // version, then " (UNREGISTERED)" if applicable and a "Preview (expires on …)" suffix.
        FileRevision revision = model.getRevision();
        StringBuilder builder = new StringBuilder();

        if (revision != null) {
            PathChain path = revision.getPath();

            builder.append("[").append(path.getRoot().getName()).append("] ");
            builder.append(path.getLeaf().getDisplayName()).append(" - ");
        }

        // DeepGit Edition Caption

        builder.append(ProductInfo.getProductName()).append(" ").append(BuildInfo.get().getVersion());

        // unregistered and beta phase warning

        BuildInfo buildInfo = BuildInfo.get();

        if (context.getSession().getConfig().isUnregistered())
            builder.append(" (UNREGISTERED)");

        // The expiry suffix is appended only when the build has an expiration date and the
        // hideBetaExpirationDate setting is false.
        boolean hideExpiration = Settings.getBoolean("hideBetaExpirationDate", false);

        Date date = buildInfo.getExpirationDate();
        if (date != null && !hideExpiration) {
            builder.append(" Preview (expires on ");
            // The date uses pattern "MMMM d" in Locale.US, so only the full month name and day
            // appear.
            builder.append(new SimpleDateFormat("MMMM d", Locale.US).format(date));
            builder.append(")");
        }

        return builder.toString();
    }

    protected MenuContributor createMenuContributor() {
        // Each menu gets a Copy SHA item and a Copy Details item for the list it is given.
        return (menu, list) -> {
            menu.addItem(createCopySha(list));
            menu.addItem(createCopyDetails(list));
        };
    }

    private void refreshAll() {
        // Same as refresh(false), followed by another layout pass.
        refresh(false);
        refreshController.layoutViews();
    }

    private void refresh(boolean loadModel) {
        // The model update bracket and updateDepth together suppress feedback; the finally block
        // restores both even if an updater throws.
        model.beginUpdate();
        ++updateDepth;
        try {
            // The updaters run before the panes are updated.
            dataRefresher.refresh();
            lineHistoryUpdater.refresh();
            originUpdater.refresh();
            blameUpdater.refresh();
            originTextUpdater.refresh();

            blameContent.update(model);
            originContent.updateFromModel(model);

            ViewMode mode = model.getMode();
            // With loadModel true, every pane and table is updated whatever the mode; otherwise
            // only the panes of the current mode.
            if (loadModel) {
                blamePane.update(model);
                historyPane.update(model);
                originPane.update(model, blamePane);
                layoutListener.onLayoutChanged();

                originsView.update(model);
                logView.update(model);
            } else {
                // blame updates the blame and history panes; blameOrigin also updates the origin
                // pane; origins and log update only their own table.
                if (mode == ViewMode.blame) {
                    blamePane.update(model);
                    historyPane.update(model);
                    layoutListener.onLayoutChanged();
                } else if (mode == ViewMode.blameOrigin) {
                    blamePane.update(model);
                    historyPane.update(model);
                    originPane.update(model, blamePane);
                    layoutListener.onLayoutChanged();
                } else if (mode == ViewMode.origins) {
                    originsView.update(model);
                } else if (mode == ViewMode.log) {

                    logView.update(model);
                }
            }

            originTracker.updateOrigin(model);
            toolbar.update(model);

        } finally {
            --updateDepth;
            model.endUpdate();
        }
        // Runs after updateDepth is back to zero so the refreshed blame selection reaches the
        // model, then the layout is applied.
        syncSelectedLine();

        refreshController.layoutViews();
    }

    private void updateNavigationTitle() {
        // Progress events can arrive after the window is closed, so disposed widgets are skipped.
        if (tabFolder.isDisposed())
            return;

        // Null progress text means idle; otherwise the tab reads "Navigation (text)" and the tree
        // and line-history widget are marked busy.
        String progress = dataRefresher.getProgressText();
        boolean busy = progress != null;

        navigationTabItem.setText("Navigation" + (busy ? " (" + progress + ")" : ""));
        navigationTree.setLayoutInProgress(busy);
        lineHistoryWidget.setBusy(busy);
    }

    private void onOriginProgress() {
        originContent.refreshTitles();
        updateGoDeeperLabel(model);
    }

    private void updateGoDeeperLabel(BlameModel blameModel) {
        if (goDeeperAction.isDisposed())
            return;

        // Example: 3 hunks gives a suffix of " (" plus MenuLabels.label("3 hunks processed") plus
        // ")"; 0 hunks gives no suffix.
        int hunks = blameModel.getHunkCount();
        String suffix = hunks > 0
                ? " (" + MenuLabels.label(hunks + " hunks processed") + ")"
                : "";

        // "Investigate origins" appears only when priority is not high and the mode is blame;
        // every other case shows "Blame (go deeper)".
        if(blameModel.getPriority() != Priority.high && model.getMode() == ViewMode.blame) {
            goDeeperAction.setText("Investigate origins" + suffix);
        } else {
            goDeeperAction.setText("Blame (go deeper)" + suffix);
        }
    }

    // passes the line selected in the blame pane on to the model
    private void syncSelectedLine() {
        ViewMode mode = model.getMode();
        // Nothing changes unless a line is selected and the mode is blame or blameOrigin.
        if (!blamePane.isLineSelected() || mode != ViewMode.blameOrigin && mode != ViewMode.blame)
            return;

        // The selected row index is mapped to a file line index through lineAt.
        int lineIndex = blamePane.lineAt(blamePane.getSelectedIndex());
        // A selection count of zero clears the model's selected line by setting it to null.
        model.setSelectedLine(blamePane.getSelectionCount() > 0 ? lineIndex : null);
    }

    @NotNull
    private BlameButton createBlameAction(MenuBuilder menuBuilder, Composite composite) {
        // Throws IllegalStateException instead of returning null, to enforce the @NotNull
        // contract.
        GoDeeperAction action = new GoDeeperAction(this, "Blame (go deeper)", true, menuBuilder, composite);
        if (action == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return action;
        }
    }

    @NotNull
    private BlameButton createBlameOnlyAction(Composite composite) {
        BlameOnlyAction action = new BlameOnlyAction(this, "Blame", false, new BlameOnlyTrigger(this), composite);
        if (action == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return action;
        }
    }

    @NotNull
    private LayoutListener createLayoutListener() {
        // Subscribes the listener to frame-layout-changed, so setHorizontalLayout's event reaches
        // it.
        LayoutListener listener = new LayoutListener(this);
        this.events.subscribe((set) -> listener.onLayoutChanged(), "frame-layout-changed");
        return listener;
    }

    private MenuBuilder createCopySha(List list) {
        // The currently selected commits are read when the menu is built.
        return new CopyShaAction(this, "Copy SHA", list, blamePane.getSelectedCommits());
    }

    private MenuBuilder createCopyDetails(List list) {
        // Copy Details formats dates with the row collector's formatter.
        java.text.DateFormat format = this.context.getRowCollector().getFormatter().getDateFormat();
        return new CopyDetailsAction(this, "Copy Details", list, blamePane.getSelectedCommits(), format);
    }

    @NotNull
    private static String getLogHelpText() {
        String text = "This view shows the Log for the investigated file and for all previous files you have navigated to. For the selected commit, " +
                "the file\'s content will be displayed in the *Blame* view and a summary of all modified files will be displayed in the *Files* view (*Log* perspective).";
        if(text == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return text;
        }
    }

    @NotNull
    private static String getBlameHelpText() {
        String s = (
                "This view shows the blame for the selected file\\/commit from the *Navigation* tree. " +
                        "When selecting a line " + ProductInfo.getProductName() + " will start searching for the origin of this line and show results in the *Origin Candidates* view (only available in " +
                        "the *Blame+Origins* perspective). " +
                        "The best origin candidate will be selected and highlighted. " +
                        ProductInfo.getProductName() + " will follow across line moves and file renames and taking " +
                        "into account the line\'s vicinity, so origin candidates will usually be blocks, not just single lines.");
        if(s == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return s;
        }
    }

    @NotNull
    private static String getLineHistoryHelpText() {
        String text = "This view shows how the selected line from the *Blame* view has changed in " +
                "the past.";
        if(text == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return text;
        }
    }

    @NotNull
    private static String getOriginHelpText() {
        String text = "The *Origin View*: it highlights the selected origin candidate. " +
                "By invoking *Blame (go deeper)* DeepGit will move its /focus/ onto " +
                "the shown file\\/commit and select the corresponding commit in the " +
                "*Navigation* view.";
        if(text == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return text;
        }
    }

    @NotNull
    private static BlameColors createPalette(DiffColors colors, Control control) {
        // Base colors are looked up from the theme for the given control.
        ColorBlend background = ColorBlend.of(StyleKey.lookup(ThemeColors.BACKGROUND, control));
        ColorBlend foreground = ColorBlend.of(StyleKey.lookup(ThemeColors.FOREGROUND, control));
        ColorBlend highlight = ColorBlend.of(StyleKey.lookup(ThemeColors.HIGHLIGHT, control));
        ColorBlend inserted = colors.getInsertedColor();
        ColorBlend deleted = colors.getDeletedColor();
        ColorBlend modified = colors.getModifiedColor();
        Display display = control.getDisplay();
        ColorSourceHelper helper = ColorSourceHelper.create(() -> colors, display);
        // Derived shades use ColorBlend.scale with fixed factors: background at 0.8, highlight at
        // 1.3 and 0.8, and the inserted, deleted and modified colors at 1.1.
        BlameColors result = new BlameColors(background.toColor(display), foreground.toColor(display), ColorBlend.scale(background, 0.8).toColor(display), background.toColor(display), foreground.toColor(display), ColorBlend.scale(background, 0.8).toColor(display),
                highlight.toColor(display), ColorBlend.scale(highlight, 1.3).toColor(display), ColorBlend.scale(highlight, 0.8).toColor(display), helper.insertedBackground(), ColorBlend.scale(inserted, 1.1).toColor(display), helper.insertedForeground(),
                helper.deletedBackground(), ColorBlend.scale(deleted, 1.1).toColor(display), helper.deletedForeground(), helper.modifiedBackground(),
                ColorBlend.scale(modified, 1.1).toColor(display), helper.modifiedForeground(), helper.selectionBackground(), helper.selectionForeground(),
                helper.selectionForeground(), ColorBlend.DEFAULT.toColor(display));

        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    private static DisplayListener createLineSelectionHandler(@NotNull final BlameModel blameModel) {
        // Throws IllegalArgumentException for a null model to enforce the @NotNull parameter.
        if (blameModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        return event -> {
            if (blameModel == null) {
                throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
            }

            // Events other than line selections are ignored.
            if (!(event instanceof LineSelectionEvent)){
                return;
            }

            LineSelectionEvent selection = (LineSelectionEvent)event;

            TextLocation location = selection.getLocation();
            RevisionText text = selection.getText();

            int lineIndex = text.lineIndexAt(location);
            FileRevision lineInfo = blameModel.getLineInfo();
            List lines = blameModel.getLines();

            // With no line info or line list loaded, a click does nothing.
            if (lineInfo == null || lines == null) {
                return;
            }

            // indexOf gives -1 when the clicked entry is not in the model's list.
            int entryIndex = lines.indexOf(selection.getEntry());
            Integer selectedIndex = blameModel.getSelection().getIndex();

            // The currently selected entry is used only when the selection index is non-null and
            // non-negative.
            BlameLine selectedEntry = selectedIndex != null && selectedIndex >= 0 ? (BlameLine)lines.get(selectedIndex) : null;
            Integer targetLine = null;

            if (lineIndex >= 0) {
                // Commits are compared by reference; on a match the target is shifted by the
                // selection's distance. Example: lineIndex 10, selectedIndex 7, entryIndex 5 gives
                // 12.
                if (selectedEntry != null && selectedEntry.getCommit() == selection.getEntry().getCommit()) {
                    targetLine = lineIndex + (selectedIndex - entryIndex);
                } else {
                    targetLine = lineIndex;
                }
            }

            // Moves the model to the clicked text's path under the same root; a negative lineIndex
            // leaves targetLine null, which passes true as the third argument.
            blameModel.setRevision(new FileRevision(lineInfo.getRoot(), text.getPath()), targetLine, targetLine == null, false);
        };
    }

}
