/*
 * Renders a short per-commit text label, such as an author, at the right edge of graph rows.
 * Subclasses supply the label text. measureLabels finds the width needed by the widest
 * abbreviation among the distinct labels. paintLabel draws a row's abbreviation only when it
 * differs from the label of the row above, so a run of consecutive rows with the same label shows
 * it once. abbreviate reduces a label to the first character of each word.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextLabelRenderer extends GraphRenderer
  {
protected TextLabelRenderer()
    {
    }

  @Nullable
  protected abstract String getLabel( CommitNode node );

  /* Key of the text color */
  @NotNull
  protected String getDefaultLabel( CommitNode node )
    {
    return "graph.author";
    }

  @NotNull
  protected LabelSize measureLabels( @NotNull RowList graphRows, int scrollTRow, boolean selected,
      org.eclipse.swt.graphics.GC gc, Display display, Event event )
    {
    Set<String> authors = new HashSet<>();
    // Labels are gathered into a set so each distinct label is measured once; null rows and null
    // labels are skipped.
    for ( int row = 0; row < graphRows.count(); ++row )
      {
      CommitNode id = (CommitNode) graphRows.get( row );
      if ( id == null )
        continue;
String label = getLabel( id );
      if ( label != null )
        authors.add( label );
      }

    int maxTextWidth = 0;
    for ( String author : authors )
      maxTextWidth = Math.max( maxTextWidth, gc.textExtent( abbreviate( author ) ).x );

return new LabelSize(maxTextWidth);
    }

  protected void paintLabel( CommitNode id, @NotNull RowList graphRows, int row, int scrollX, int scrollY,
      int clientWidth, int rowHeight, int lineWidth,
      boolean selected, boolean highlighted, boolean skipLines, Color shadowColor, Color highlightColor,
      org.eclipse.swt.graphics.GC gc, Display display, Event event )
    {
    String label = getLabel( id );
    if ( label == null )
      return;

    String text = abbreviate( label );
int textWidth = gc.textExtent( text ).x;

    String prevLabel = null;
    // Row 0 has no previous row, so its label is always drawn.
    if ( row > 0 && row <= graphRows.size() )
      {
CommitNode prevId = (CommitNode) graphRows.get( row - 1 );
if ( prevId != null )
        prevLabel = getLabel( prevId );
      }

    Color textColor = ColorLoader.load(getDefaultLabel( id ), display);
    // The label is drawn only when it differs from the previous row's label. Its x is scrollX +
    // clientWidth - textWidth, which puts the right edge of the text at the right edge of the
    // client area.
    if ( prevLabel == null || !Objects.equals(prevLabel, label) )
      {
      gc.setForeground( textColor );
      gc.drawText( text, scrollX + clientWidth - textWidth, scrollY );
      }
    }

  protected String abbreviate( String text )
    {
    StringBuilder label = new StringBuilder();

    // Splits on spaces and dots and drops empty and "." pieces, so each remaining piece has at
    // least one character. For example, "John Q. Public" gives "JQP".
    List<String> parts = StringUtil.split( text, " .", false );
    ListUtil.removeAll( parts, "" );
    ListUtil.removeAll( parts, "." );

    if ( label.length() == 0 )
      {
      for ( String s : parts )
        label.append( s.charAt( 0 ) );
      }

    return label.toString();
    }

  public void appendLabel( CommitNode id, StringBuilder text )
    {
    String label = getLabel( id );
    text.append( label );
    }

  public void appendLabel( GraphRow row, StringBuilder text )
    {
    // row must be a CommitNode, or the cast throws ClassCastException.
    appendLabel( (CommitNode) row, text );
    }

  protected void paintLabel( GraphRow row, @NotNull RowList graphRows, int scrollTop, int scrollX, int scrollY, int pageWidth,
      int avgRowHeight,
      int lineWidth, boolean selected, boolean highlighted, boolean skipLines, Color shadowColor, Color highlightColor,
      org.eclipse.swt.graphics.GC gc, Display display, Event event )
    {
    // The GraphRow overload casts and forwards its arguments in the same order, with scrollTop
    // passed as the row index.
    paintLabel( (CommitNode) row, graphRows, scrollTop, scrollX, scrollY, pageWidth, avgRowHeight, lineWidth, selected, highlighted, skipLines, shadowColor, highlightColor, gc, display, event );
    }
  }
