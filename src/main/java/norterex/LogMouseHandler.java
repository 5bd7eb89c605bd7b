/*
 * Attaches mouse handling to a graph canvas. One listener serves four SWT event types. Mouse moves
 * turn the tooltip hover on or off, depending on whether something is under the pointer. A
 * left-button release hands a commit id to the click listener or a link string to the menu
 * provider. A mouse-triggered menu request builds a popup for a link string. create also installs
 * the handler as the canvas's context-menu handler. That handler fills menus for link strings and
 * passes every other case to an optional fallback handler. resolveTarget is the shared hit test
 * behind all of these.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogMouseHandler implements ContextMenuHandler2
  {
    public static LogMouseHandler create( @NotNull GraphCanvas control, @NotNull ContextMenuProvider menuBuilder,
        final @NotNull LabelResolver labels, @NotNull ToolTipSupport toolTipSupport, @NotNull CommitClickListener commitClickListener )
    {
final HoverState tooltipHover = toolTipSupport.createHover( 21, 100 );

    Control canvas = control.getControl();

    ToolTipSupport.setup( 21, canvas );

    // The same listener is registered below for MouseExit, MouseMove, MouseUp and MenuDetect, and
    // it branches on event.type.
    Listener listener = event -> {
      if ( event.type == SWT.MouseMove )
        {
        Object item = resolveTarget( event.x, event.y, labels, control );
        if ( item != null )
          tooltipHover.setHovering( true );
        else
          tooltipHover.setHovering( false );
        }
      else if ( event.type == SWT.MouseExit )
        {
        tooltipHover.setHovering( false );
        }
      else if ( event.type == SWT.MouseUp )
        {
        // Only button 1 acts on release.
        if ( event.button != 1 )
          return;

        Object item = resolveTarget( event.x, event.y, labels, control );

        // The hit may be a commit id (from a connector arrow) or a string (from a label); anything
        // else is ignored.
        if ( item instanceof GitObjectId )
          commitClickListener.handleCommitClicked( (GitObjectId) item );

        if ( item instanceof String )
          menuBuilder.onLinkClicked( (String) item );
        }
      else if ( event.type == SWT.MenuDetect && event.detail == SWT.MENU_MOUSE )
        {
        // MenuDetect reports display coordinates, so they are turned into canvas coordinates for
        // the hit test. The display coordinates are still used later to place the menu.
        Point test = control.getControl().toControl( event.x, event.y );

        Object item = resolveTarget( test.x, test.y, labels, control );

        if ( !( item instanceof String ) )
          return;

        Menu menu = new Menu( canvas.getShell(), SWT.POP_UP );
        MenuHolder holder = new MenuHolder( menu );
        menuBuilder.populateMenu( (String) item, holder, canvas );

        // When the provider adds no entries, the menu is disposed and no popup is shown.
        if ( holder.entries.isEmpty() )
          {
          menu.dispose();
          return;
          }
        holder.populate();

        MenuUtil.configure( menu );

        menu.setLocation( event.x, event.y );
        menu.setVisible( true );
        // Setting doit to false stops the default context menu from opening as well.
        event.doit = false;
        return;
        }
      };

    control.addListener( SWT.MouseExit, listener );
    control.addListener( SWT.MouseMove, listener );
    control.addListener( SWT.MouseUp, listener );
    control.addListener( SWT.MenuDetect, listener );

    // The handler returned here covers menus opened through the canvas's own context-menu path,
    // for example when no point is given.
    LogMouseHandler result = new LogMouseHandler( control, labels, menuBuilder );
    control.setContextMenuHandler( result );
    return result;
    }

  private final GraphCanvas control;
  private final LabelResolver commitMap;
  private final ContextMenuProvider menuBuilder;
  /**
   * Optional; when unset, menus for null points or non-link targets are left unfilled.
   */
  private ContextMenuHandler2 fallbackHandler;

  private LogMouseHandler( GraphCanvas control, LabelResolver commitMap, ContextMenuProvider menuBuilder )
    {
    this.control = control;
    this.commitMap = commitMap;
    this.menuBuilder = menuBuilder;
    }

  public void onMenuShow( @NotNull Menu menu, @Nullable Point p )
    {
    Control canvas = control.getControl();

    // A null point, for example a menu opened without the mouse, always goes to the fallback.
    if ( p == null )
      {
      if ( fallbackHandler != null )
        fallbackHandler.show( menu, p );
      return;
      }

    Object item = resolveTarget( p.x, p.y, commitMap, control );

    if ( !( item instanceof String ) )
      {
      if ( fallbackHandler != null )
        fallbackHandler.show( menu, p );
      return;
      }

    MenuHolder holder = new MenuHolder( menu );
    menuBuilder.populateMenu( (String) item, holder, canvas );
    holder.populate();
    }

  @Override
  public void show( @NotNull Menu menu, @Nullable Point location )
    {
    onMenuShow( menu, location );
    }

  @Override
  public void prepare( @NotNull Menu menu )
    {
    MenuUtil.configure( menu );
    if ( fallbackHandler != null )
      fallbackHandler.prepare( menu );
    }

  public void onMenuHide( @NotNull Menu menu )
    {
    }

  public void setFallbackHandler( ContextMenuHandler2 fallbackHandler )
    {
    this.fallbackHandler = fallbackHandler;
    }

  @Nullable
  private static Object resolveTarget(final int eventX,
      final int eventY,
      final LabelResolver labels,
      @NotNull GraphCanvas control )
    {
    // findAt gives the node under the point and an index within its row, which is used to look up
    // a connector block.
    CommentsResult result = control.findAt( eventX, eventY );

    if ( result != null )
      {
      CommitNode node = (CommitNode) result.getItem();
      int refsX = (Integer) result.getIndex();

      GraphCommit commit = node.getCommit();

      // A block pairs a connector with an arrow direction. An up arrow resolves to the id of the
      // connector's from node and a down arrow to its to node.
      BlockResult res = commit.getBlock( refsX );

      if ( res != null )
        {
        ArrowDirection arrow = (ArrowDirection) res.getSecond();
        Connector link = (Connector) res.getFirst();

        if ( arrow == ArrowDirection.ARROW_UP )
          return link.getFrom().getNode().getObjectId();

        if ( arrow == ArrowDirection.ARROW_DOWN )
          return link.getTo().getNode().getObjectId();
        }

      int height = control.getHeight();

      // When no arrow matches, labels are resolved at the event's x with y set to half the control
      // height.
      return labels.resolve( node, new Point( eventX, height / 2 ) );
      }

    return null;
    }

  }
