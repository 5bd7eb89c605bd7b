/*
 * Shows the origin candidates of the selected blame line in a tree and the files changed by that
 * line's commit in a table. Both sit in a container that holds a candidates group and an optional
 * files tab. createControl must run first, because every other method uses the widgets it builds.
 * updateFromModel copies the model's origin, commit, candidates and files into the two viewers,
 * and only when one of them has changed. While it does so it raises updateDepth, so the selection
 * events fired by the refill are not written back into the model. Selections the user makes in
 * either viewer reach the model through openSelectedOrigin.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OriginView implements Disposable {
  private static final NamedLogger LOG = LoggerFactory.getLogger( "deepgit.commitfile" );
  private final BlameModel blameModel;
  private final MessageSource messages;
  private final ThemeSource settings;
  private final ListenerList themeManager;
  private CandidatesTree candidatesViewer;
  /**
   * Counts the model-driven refills currently running. Both viewer listeners skip writing to the
   * model while it is above zero.
   */
  private int updateDepth;
  /**
   * lastOrigin, lastCommit, lastCandidates and lastFiles hold the values last pushed into the
   * viewers. updateFromModel compares against them to skip refills that would change nothing.
   */
  private Origin lastOrigin;
  private PathSegment lastCommit;
  private List lastCandidates;
  private List lastFiles;
  private ViewPanel candidatesPanel;
  private GroupWidget candidatesGroup;
  /**
   * Stays null while the files tab is hidden. Only setFilesVisible creates or clears it.
   */
  private TabItem filesTab;
  private ContainerWidget containerView;
  private Composite filesParent;
  private ViewPanel filesPanel;
  private GraphStyleDefaults filesViewer;

  public OriginView( @NotNull BlameModel blameModel, @NotNull MessageSource messages, @NotNull ThemeSource settings, @NotNull ListenerList themeManager ) {
    this.blameModel = blameModel;
    this.messages = messages;
    this.settings = settings;
    this.themeManager = themeManager;
  }

  @Override
  public void dispose() {
    this.containerView.getControl().dispose();
  }

  @Override
  public boolean isDisposed() {
    // Returns false before createControl has run, because candidatesViewer is still null then.
    return this.candidatesViewer != null && this.candidatesViewer.isDisposed();
  }

  public Control createControl( Composite parent ) {
    this.containerView = new ContainerWidget( parent );
    // Index 0 is the candidates group, and any other index counts as the files tab, so switching
    // tabs also switches the model's selection kind.
    this.containerView.addListener( ( event ) -> {
      this.blameModel.setSelectedType( this.containerView.getSelectionIndex() == 0 ? SelectionKind.candidate : SelectionKind.file );
    } );
    BlockResult candidatesResult = this.containerView.addGroup( "Origin Candidates" );
    this.candidatesGroup = ( GroupWidget )candidatesResult.getGroup();
    this.candidatesPanel = ViewPanel.create( ( Composite )candidatesResult.getContent(), getCandidatesHelpText(), "q.inlinehelp.originCandidatesView.visible", this.settings, this.themeManager );
    this.candidatesViewer = ListViewFactory.create( this.candidatesPanel.getComposite(), true, new Point( 200, 100 ), new CandidateStyle() );
    this.candidatesViewer.setVisible( false );
    this.candidatesViewer.addChangeListener( () -> {
      // Skipped while updateFromModel is refilling the viewers. Otherwise the select call in
      // updateCandidates would push a selection back into the model in the middle of the refresh.
      if( this.updateDepth <= 0 ) {
        this.openSelectedOrigin();
      }
    } );
    GridLayoutBuilder candidatesLayout = GridLayoutBuilder.create( this.candidatesPanel.getComposite() );
    candidatesLayout.grabExcess();
    candidatesLayout.fill();
    candidatesLayout.add( this.candidatesViewer.getControl(), 0, 0 );
    ControlSizes.setMinimumSize( this.candidatesPanel.getControl(), new Point( 200, 100 ) );
    this.filesParent = this.containerView.getFilesComposite();
    this.filesPanel = ViewPanel.create( this.filesParent, getFilesHelpText(), "q.inlinehelp.originFilessView.visible", this.settings, this.themeManager );
    this.filesViewer = new GraphStyleDefaults( true, this.filesPanel.getComposite() );
    this.filesViewer.setMultiSelect( false );
    this.filesViewer.addColumn( new FileColumn(), true, 600 );
    ColumnSource columnSource = new ColumnSource();
    columnSource.initialize();
    this.filesViewer.addColumn( new ModificationsNode( columnSource ), true, 150 );
    this.filesViewer.layoutColumns();
    this.filesViewer.setPreferredSize( new Point( 200, 100 ) );
    this.filesViewer.setColumns( new ColumnInfo[]{new ColumnInfo( "File", false )} );
    this.filesViewer.setTitle( this.messages.getString( "originFiles" ) );
    this.filesViewer.addRowSelectionListener( () -> {
      if( this.updateDepth <= 0 ) {
        this.openSelectedOrigin();
      }
    } );
    GridLayoutBuilder filesLayout = GridLayoutBuilder.create( this.filesPanel.getComposite() );
    filesLayout.grabExcess();
    filesLayout.fill();
    filesLayout.add( this.filesViewer.getControl(), 0, 0 );
    ControlSizes.setMinimumSize( this.filesPanel.getControl(), new Point( 200, 100 ) );
    return this.containerView.getControl();
  }

  public void setFilesVisible( boolean visible ) {
    // Creates the tab only once and removes it only if it exists, so repeated calls with the same
    // flag just refresh the titles.
    if( visible && this.filesTab == null ) {
      this.filesTab = this.containerView.addTab( this.filesParent );
    } else if( !visible && this.filesTab != null ) {
      this.filesTab.dispose();
      this.filesTab = null;
    }
    this.refreshTitles();
  }

  public void updateFromModel( BlameModel model ) {
    Resolver.assertEdt();
    // Once the candidates viewer is disposed, model updates are ignored entirely.
    if( !this.candidatesViewer.isDisposed() ) {
      Origin origin = model.getOrigin();
      PathSegment commit = model.getPathSegment();
      List candidates = model.getCandidates();
      List files = model.getFiles();
      // Objects.equals treats two nulls as equal, and ListUtil.sameContents compares the lists. If
      // any one of the four values differs, both viewers are rebuilt. For example, a change to the
      // files alone still rebuilds the candidate tree.
      if( !Objects.equals( origin, this.lastOrigin) || !Objects.equals( commit, this.lastCommit ) || !ListUtil.sameContents( candidates, this.lastCandidates ) || !ListUtil.sameContents( files, this.lastFiles ) ) {
        LOG.debug( "Updating origin candidates view from model" );
        this.lastOrigin = origin;
        this.lastCommit = commit;
        this.lastCandidates = candidates;
        this.lastFiles = files;
        // The matching decrement sits in the finally block, so an exception in either update
        // cannot leave the listeners muted for good.
        ++this.updateDepth;

        try {
          this.updateCandidates( model );
          this.updateFiles( model );
        } finally {
          --this.updateDepth;
        }

        this.refreshTitles();
      }
    }
  }

  public boolean hasFocus() {
    return this.candidatesViewer.getControl().isFocusControl() || this.filesViewer.getTable().isFocusControl();
  }

  public void refreshTitles() {
    // Titles are left alone while the container is hidden or after the files tab has been
    // disposed.
    if( !this.containerView.isHidden() && ( this.filesTab == null || !this.filesTab.isDisposed() ) ) {
      int processed = this.blameModel.getProcessedHunks();
      String text;
      // A non-negative count means blame is still processing. A count of 0 shows " (in progress)";
      // a count of 5 shows " (" plus the label of "5 hunks processed" plus ")". A negative count
      // switches to the titles based on the commit.
      if( processed >= 0 ) {
        text = processed > 0?" (" + MenuLabels.label( processed + " hunks processed" ) + ")":" (in progress)";
        this.candidatesGroup.setText( "Origin Candidates" + text );
        if( this.filesTab != null ) {
          this.filesTab.setText( "Files (in progress)" );
        }
      } else {
        Origin origin = this.blameModel.getOrigin();
        // The origin's own segment is used only to test whether it is present. The commit id in
        // the title comes from the model's path segment.
        PathSegment segment = origin.getSegment();
        PathSegment commit = this.blameModel.getPathSegment();
        Integer lineNumber = origin.getLine();
        if( segment != null && commit != null ) {
          // The stored line is zero-based. A stored 41 becomes "42 " because the int addition
          // happens before the string concatenation.
          text = lineNumber != null?lineNumber.intValue() + 1 + " ":"";
          this.candidatesGroup.setText( "Origin Candidates for line " + text + "of commit " + FormatUtil.format( commit.getId() ) );
        } else {
          this.candidatesGroup.setText( "Origin Candidates" );
        }

        // Everything below concerns only the files tab, so there is nothing left to do when it is
        // hidden.
        if( this.filesTab == null ) {
          return;
        }

        PathSegment firstSegment = this.blameModel.getPathSegment();
        if( firstSegment != null ) {
          this.filesTab.setText( "Files changed in commit " + FormatUtil.format( firstSegment.getId() ) );
        } else {
          this.filesTab.setText( "Files" );
        }
      }

    }
  }

  /**
   * Builds a root node whose children are up to three groups (similarity, in-place, creation) plus
   * an optional note. The root and each group are added to the viewer, and a node matching the
   * model's selection is selected.
   */
  private void updateCandidates( BlameModel model ) {
    PathSegment commit = model.getPathSegment();
    List candidates = model.getCandidates();
    if (commit != null && candidates != null) {
      ItemRef selected = model.getSelected();
      ArrayList<ItemRef> moveNodes = new ArrayList<>();
      HashSet<OriginBranch> branchesNodes = new HashSet<>();
      ItemRef inPlaceNodes = null;
      ItemRef creationNode = null;
      Iterator iterator = candidates.iterator();

      ItemRef node;
      // Candidates that carry a branch are collected in a set, which removes duplicates. The rest
      // are split by copy mode. If several candidates are in-place or creation, the last one of
      // each wins. Any other mode must be SIMILARITY, or the assertion fails.
      while( iterator.hasNext() ) {
        node = ( ItemRef )iterator.next();
        LineOrigin change = node.getRef();
        OriginBranch branch = node.getBranch();
        if( branch != null ) {
          branchesNodes.add( branch );
        } else {
          CopyMode copyMode = change.getType();
          if( copyMode == CopyMode.IN_PLACE ) {
            inPlaceNodes = node;
          } else if( copyMode == CopyMode.CREATION ) {
            creationNode = node;
          } else {
            Assertions.assertTrue( copyMode == CopyMode.SIMILARITY );
            moveNodes.add( node );
          }
        }
      }

      // most similar candidates first
      Collections.sort( moveNodes, ( first, second ) -> {
        // The comparison is negated to get descending order. Similarities 0.9 and 0.5 compare as
        // positive, the negation makes that negative, and so 0.9 sorts first.
        return -CommentComparator.compare( first.getRef().getSimilarity(), second.getRef().getSimilarity() );
      } );
      GitObjectId firstSegment = commit.getId();
      ResultNode rootNode = ResultNode.of( firstSegment );
      ResultNode selectedNode = null;
      ResultNode moveResultNodes = ResultNode.of( firstSegment, CopyMode.SIMILARITY );
      ResultNode inPlaceResultNodes = ResultNode.of( firstSegment, CopyMode.IN_PLACE );
      ResultNode creationResultNodes = ResultNode.of( firstSegment, CopyMode.CREATION );
      Iterator nodeIterator;
      // The similarity group is attached only when there is at least one move or branch. The
      // in-place and creation groups are likewise attached only when their candidate exists.
      if( moveNodes.size() > 0 || branchesNodes.size() > 0 ) {
        for( nodeIterator = moveNodes.iterator(); nodeIterator.hasNext(); ) {
          node = ( ItemRef )nodeIterator.next();
          ResultNode newNode = ResultNode.of( firstSegment, node );
          moveResultNodes.add( newNode );
          // Matches by identity against the model's selected ItemRef to find which new tree node
          // to select.
          if( selected == node ) {
            selectedNode = newNode;
          }
        }

        // Branches are sorted by name because HashSet iteration order is unspecified. They follow
        // the moves inside the same similarity group.
        List samBranchesNodes = ListUtil.sorted( branchesNodes, ( Comparator<OriginBranch> )( first, second ) -> {
          return CommentComparator.compare( first.getInfo().getName(), second.getInfo().getName() );
        } );

        for( Iterator oneItem = samBranchesNodes.iterator(); oneItem.hasNext(); ) {
          OriginBranch branch = ( OriginBranch )oneItem.next();
          moveResultNodes.add( ResultNode.of( firstSegment, branch ) );
        }

        rootNode.add( moveResultNodes );
      }

      if (inPlaceNodes != null) {
        ResultNode newNode = ResultNode.of(firstSegment, inPlaceNodes);
        inPlaceResultNodes.add(newNode);
        rootNode.add(inPlaceResultNodes);
        // The in-place node becomes the selection when no move was selected or when it is the
        // selected candidate itself. With no selection at all, this makes in-place the default. If
        // a move is selected, that move stays selected.
        if (selectedNode == null || selected == inPlaceNodes) {
          selectedNode = newNode;
        }
      }

      if (creationNode != null) {
        ResultNode newNode = ResultNode.of(firstSegment, creationNode);
        creationResultNodes.add(newNode);
        rootNode.add(creationResultNodes);
        // Unlike in-place, the creation node is selected only when it is the model's selected
        // candidate.
        if (selected == creationNode) {
          selectedNode = newNode;
        }
      }

      DiffSettings diffSettings = model.getDiffSettings();
      // The note is added only when diff settings exist and are not a LineDiff.
      if (diffSettings != null && !(diffSettings instanceof LineDiff)) {
        ResultNode details = ResultNode.of("Similarity detection was only performed for single lines, some results may be omitted (View|Extend Lines to Blocks)");
        rootNode.add(details);
      }

      this.candidatesViewer.setRoot( rootNode );
      // Only the root and its direct children are passed to addNode with true; the candidate nodes
      // below the groups are not.
      this.candidatesViewer.addNode( rootNode, true );
      nodeIterator = rootNode.getChildren().iterator();

      while( nodeIterator.hasNext() ) {
        ResultNode child = ( ResultNode )nodeIterator.next();
        this.candidatesViewer.addNode( child, true );
      }

      if( selectedNode != null ) {
        this.candidatesViewer.select( selectedNode );
      }

    } else {
      // Without a commit or a candidate list, the tree gets a root with a null id and no children.
      this.candidatesViewer.setRoot( ResultNode.of( ( GitObjectId )null ) );
    }
  }

  private void updateFiles( BlameModel model ) {
    List files = model.getFiles();
    if (files == null) {
      // A null file list clears the table rather than leaving the previous commit's files in
      // place.
      this.filesViewer.setItems(Collections.emptyList());
    } else {
      FileEntry selectedFile = model.getSelectedFile();
      this.filesViewer.setItems(files);
      // The previous selection is restored only when the model still names a selected file.
      if (selectedFile != null) {
        this.filesViewer.setSelectedItems(Collections.singleton(selectedFile));
      }

    }
  }

  private void openSelectedOrigin() {
    // Both selections are written back together, whichever viewer fired the event, so the model
    // always receives the current state of both.
    this.blameModel.setSelectedCandidate( this.getSelectedCandidate() );
    this.blameModel.setSelectedFile( ( FileEntry )this.filesViewer.getSelected() );
  }

  @Nullable
  private ItemRef getSelectedCandidate() {
    ResultNode node = ( ResultNode )this.candidatesViewer.getSelection();
    // Returns null when nothing is selected in the tree.
    return node != null ? node.getItemRef() : null;
  }

  @NotNull
  private static String getCandidatesHelpText() {
    return "This view displays all /origin candidates/ for the selected line from the *Blame* view: If the selected line has not been modified\\/added in the *Blame* view commit itself, the *Appeared here* origin takes you to this commit. Otherwise, the *Changed in-place* entry shows the actual change. *Moved* entries denote possible moves. The selected origin candidate will be highlighted in the *Blame* view as well as the *Origin* view. To inspect changes of the origin candidate in greater detail, switch to the *Origins* perspective.";
  }

  @NotNull
  private static String getFilesHelpText() {
    return "This view displays all files which have changed as part of the selected *Blame* line\'s commit. The selected file will be compared in the below view.";
  }
}
