/*
 * Turns Markdown into styled rich text. parse runs the shared pegdown processor under a class
 * lock, and renderNode walks the resulting tree depth first, appending text, links and list
 * structure to a RichText. Style lives in RenderState: a node that changes style gets a copy, and
 * applyStyleChanges switches the document from the parent's state to the copy before the children
 * and back afterwards, so styles unwind in nesting order. render first gathers reference
 * definitions so reference links can be resolved, while toText uses an empty map and returns plain
 * text. A parse timeout falls back to the raw input.
 */
package com.miratra.sc.markdown;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.parboiled.errors.ParserRuntimeException;
import org.pegdown.ParsingTimeoutException;
import org.pegdown.PegDownProcessor;
import org.pegdown.ast.AutoLinkNode;
import org.pegdown.ast.BlockQuoteNode;
import org.pegdown.ast.BulletListNode;
import org.pegdown.ast.CodeNode;
import org.pegdown.ast.DefinitionListNode;
import org.pegdown.ast.ExpImageNode;
import org.pegdown.ast.ExpLinkNode;
import org.pegdown.ast.HeaderNode;
import org.pegdown.ast.ListItemNode;
import org.pegdown.ast.MailLinkNode;
import org.pegdown.ast.Node;
import org.pegdown.ast.OrderedListNode;
import org.pegdown.ast.ParaNode;
import org.pegdown.ast.QuotedNode;
import org.pegdown.ast.RefImageNode;
import org.pegdown.ast.RefLinkNode;
import org.pegdown.ast.ReferenceNode;
import org.pegdown.ast.RootNode;
import org.pegdown.ast.SimpleNode;
import org.pegdown.ast.SimpleNode.Type;
import org.pegdown.ast.StrikeNode;
import org.pegdown.ast.StrongEmphSuperNode;
import org.pegdown.ast.TextNode;
import org.pegdown.ast.VerbatimNode;
import org.pegdown.plugins.PegDownPlugins;

import norterex.ApiException;
import norterex.NamedLogger;
import norterex.LoggerFactory;
import norterex.ColorBlend;
import norterex.StyleKey;
import norterex.RichText;
import norterex.RichTextDocument;

public class MarkdownRenderer
{
	private static final NamedLogger LOG = LoggerFactory.getLogger( "sc.markdown" );
	private static final PegDownProcessor processor = new PegDownProcessor( 262747, new PegDownPlugins.Builder().withPlugin( ScMarkdownPluginParser.class, new Object[0] ).build() );

	/**
	 * Consulted only for @ and # reference nodes, never for ordinary links.
	 */
	private final LinkResolver resolver;

	public static void warmUp()
	{
		try
		{
			// An empty parse only exercises the shared processor; a timeout is logged, and any
			// other parser error propagates.
			parse( "" );
		}
		catch( ParsingTimeoutException ex )
		{
			LOG.debug( ex.getMessage() );
		}
		catch( ParserRuntimeException ex )
		{
			// A timeout can also arrive as the cause of a ParserRuntimeException; only that case
			// is swallowed here, as in toText and render.
			if( ex.getCause() instanceof ParsingTimeoutException )
			{
				LOG.debug( ex.getMessage() );
			}
			else
			{
				throw ex;
			}
		}

	}

	public static String toText( @NotNull String content )
	{

		Object node;

		try
		{
			node = parse( content );
		}
		catch( ParsingTimeoutException ex )
		{
			LOG.debug( ex.getMessage() );
			// On timeout the unparsed input is returned as is, so callers still get text.
			return content;
		}
		catch( ParserRuntimeException ex )
		{
			if( ex.getCause() instanceof ParsingTimeoutException )
			{
				LOG.debug( ex.getMessage() );
				return content;
			}

			throw ex;
		}

		// The renderer below gets an empty reference map, so reference links and images come out
		// as their label text only; for example [docs][1] yields docs. getPlainText then drops
		// every style.
		RichTextDocument doc = new RichTextDocument();
		(new MarkdownRenderer( IdentityLinkResolver.IDENTITY )).renderNode( (Node) node, doc, new RenderState( new HashMap() ), false );
		return doc.getPlainText();
	}

	public static void render( @NotNull String content, @NotNull RichText doc, @NotNull LinkResolver resolver )
	{

		try
		{
			Object node;

			try
			{
				node = parse( content );
			}
			catch( ParsingTimeoutException ex )
			{
				LOG.debug( ex.getMessage() );
				// On timeout the raw content is shown unstyled instead of a rendering.
				doc.appendText( content );
				return;
			}
			catch( ParserRuntimeException ex )
			{
				if( ex.getCause() instanceof ParsingTimeoutException )
				{
					LOG.debug( ex.getMessage() );
					doc.appendText( content );
					return;
				}

				throw ex;
			}

			Map references = new java.util.TreeMap( java.util.Comparator.nullsFirst( String.CASE_INSENSITIVE_ORDER ) );  // keys are matched regardless of case, as pegdown matches them
			// Definitions are gathered over the whole tree before rendering, so a link may use a
			// reference defined further down the text.
			collectReferences( (Node) node, references );
			(new MarkdownRenderer( resolver )).renderNode( (Node) node, doc, new RenderState( references ), false );
		}
		catch( Throwable ex )
		{
			// Every failure, including timeouts rethrown above as other exceptions, is logged with
			// its stack trace at debug level and then rethrown unchanged.
			LOG.debug( ex.getMessage(), ex );
			throw ex;
		}
	}

	/**
	 * Each instance serves a single renderNode walk started by render or toText.
	 */
	private MarkdownRenderer( LinkResolver resolver )
	{
		this.resolver = resolver;
	}

	/**
	 * inline is true when node is the only child of its parent, and only the CodeNode branch reads
	 * it. previousRenderState is never modified: a node that changes style works on a copy, which
	 * its children inherit as their previous state.
	 */
	private void renderNode( @NotNull Node node, @NotNull RichText doc, @NotNull RenderState previousRenderState, boolean inline )
	{
		RenderState newRenderState = previousRenderState;
		if( node instanceof CodeNode )
		{
			newRenderState = previousRenderState.copy();
			// only code of several lines (```) alone in its parent is a block: alone in a link or in emphasis it is a span
			inline &= ((CodeNode) node).getText().contains( "\n" );
			// After the &= above, true here marks a block. For example, code a\nb as the only
			// child gets the block background, while `a` beside other text gets the padded span
			// background.
			if( inline )
			{
				++newRenderState.codeBlockDepth;
			}
			else
			{
				++newRenderState.codeSpanDepth;
			}

			// codeCount drives monospace for both forms, while the two depths decide only which
			// background applies.
			++newRenderState.codeCount;
		}
		else if( node instanceof VerbatimNode )
		{
			// an indented code block is shown as a ``` one
			newRenderState = previousRenderState.copy();
			// Verbatim blocks count as code too, so they are monospace with the block background.
			++newRenderState.codeBlockDepth;
			++newRenderState.codeCount;
		}
		else if( node instanceof StrongEmphSuperNode && !(node instanceof StrikeNode) )
		{
			// pegdown's StrikeNode is a StrongEmphSuperNode, so it is excluded from this branch to
			// reach its own branch below.
			StrongEmphSuperNode curNode = (StrongEmphSuperNode) node;
			newRenderState = previousRenderState.copy();
			if( !curNode.isStrong() )
			{
				++newRenderState.emphasisCount;
			}
			else
			{
				++newRenderState.strongCount;
			}
		}
		else if( node instanceof HeaderNode )
		{
			newRenderState = previousRenderState.copy();
			++newRenderState.strongCount;
			// Headers are bold, and headerLevel sets their font size increase in
			// applyStyleChanges.
			newRenderState.headerLevel = ((HeaderNode) node).getLevel();
		}
		else if( node instanceof BlockQuoteNode )
		{
			newRenderState = previousRenderState.copy();
			// A quote gets the shaded block background and italics but not monospace, because
			// codeCount is left alone.
			++newRenderState.codeBlockDepth;
			++newRenderState.emphasisCount;
			doc.appendLineBreaks( 2 );
		}
		else if( node instanceof StrikeNode )
		{
			newRenderState = previousRenderState.copy();
			++newRenderState.strikeCount;
		}
		else if( node instanceof BulletListNode )
		{
			newRenderState = previousRenderState.copy();
			// ordered stays non-null for everything inside a list, which the Linebreak case below
			// relies on.
			newRenderState.ordered = Boolean.FALSE;
			doc.appendLineBreaks( 2 );
			doc.beginList();
		}
		else if( node instanceof OrderedListNode )
		{
			newRenderState = previousRenderState.copy();
			newRenderState.ordered = Boolean.TRUE;
			doc.appendLineBreaks( 2 );
			doc.beginList();
		}
		else if( node instanceof ListItemNode )
		{
			// Items are not given a copy: ordered comes from the enclosing list's state, which the
			// item passes unchanged to its children.
			doc.beginListItem( newRenderState.ordered );
		}

		applyStyleChanges( doc, previousRenderState, newRenderState );
		// Leaf content is appended after entry styles are applied, so it carries this node's
		// formatting.
		if( node instanceof TextNode )
		{
			String text = ((TextNode) node).getText();
			if( text.startsWith( "\n" ) )
			{
				// A single leading newline carried over from the source is dropped.
				text = text.substring( 1 );
			}

			// an address (autolinks are on) is a link, as pegdown's ToHtmlSerializer writes it
			if( node instanceof AutoLinkNode || node instanceof MailLinkNode )
			{
				// A mail link's target is its text with mailto: in front, while an autolink
				// targets its own text.
				doc.appendLink( text, node instanceof MailLinkNode ? "mailto:" + text : text );
			}
			else if( !(node instanceof ScMarkdownPluginRefNode) )
			{
				doc.appendText( text );
			}
			else
			{
				// May return null, in which case the reference stays plain text.
				String address = resolver.resolve( text );
				if( address != null )
				{
					doc.appendLink( text, address );
				}
				else
				{
					doc.appendText( text );
				}
			}
		}
		else if( node instanceof SimpleNode )
		{
			Type type = ((SimpleNode) node).getType();
			if( type == Type.Apostrophe )
			{
				doc.appendText( "'" );
			}
			else if( type == Type.Ellipsis )
			{
				doc.appendText( "\u2026" );
			}
			else if( type == Type.Emdash )
			{
				doc.appendText( "\u2014" );
			}
			else if( type == Type.Endash )
			{
				doc.appendText( "\u2013" );
			}
			else if( type == Type.HRule )
			{
				doc.appendText( "\u2015" );
			}
			else if( type == Type.Linebreak )
			{
				doc.appendLineBreaks( 1 );
				if( newRenderState.ordered != null )
				{
					// Inside a list, a hard break begins another item line, passing null instead
					// of the list's ordered flag.
					doc.beginListItem( (Boolean) null );
				}
			}
			else
			{
				if( type != Type.Nbsp )
				{
					// Any SimpleNode type not handled above other than Nbsp is rejected.
					throw new ApiException();
				}

				doc.appendText( "\u00a0" );
			}
		}

		// link and image labels are collected in a separate document first
		RichText realDoc = null;
		if( node instanceof ExpLinkNode || node instanceof RefLinkNode || node instanceof ExpImageNode || node instanceof RefImageNode )
		{
			// The real target is restored below once the label's plain text is known, so any
			// styles inside link or image labels are lost.
			realDoc = doc;
			doc = new RichTextDocument();
		}

		// quoted text keeps its quote marks, as pegdown's ToHtmlSerializer writes them
		String closingQuote = null;
		if( node instanceof QuotedNode )
		{
			QuotedNode.Type quoteType = ((QuotedNode) node).getType();
			doc.appendText( quoteType == QuotedNode.Type.DoubleAngle ? "\u00ab" : quoteType == QuotedNode.Type.Double ? "\u201c" : "\u2018" );
			closingQuote = quoteType == QuotedNode.Type.DoubleAngle ? "\u00bb" : quoteType == QuotedNode.Type.Double ? "\u201d" : "\u2019";
		}

		// Set when the previous child was a paragraph or another separated block, so that two line
		// breaks go before the next child. In the update below, && binds tighter than ||, so every
		// child of a DefinitionListNode counts, whatever its parent.
		boolean lastWasParagraph = false;
		Iterator childIterator = node.getChildren().iterator();

		while( childIterator.hasNext() )
		{
			Node child = (Node) childIterator.next();
			if( lastWasParagraph )
			{
				doc.appendLineBreaks( 2 );
			}
			// each paragraph of a list item comes in a RootNode of its own
			else if( node instanceof ListItemNode && child != node.getChildren().get( 0 ) && child.getChildren().get( 0 ) instanceof ParaNode )
			{
				doc.appendLineBreaks( 2 );
			}

			// The last argument tells a CodeNode child whether it is its parent's only child.
			this.renderNode( child, doc, newRenderState, node.getChildren().size() == 1 );
			lastWasParagraph = child instanceof ParaNode;
			// blocks of other kinds (a reference, an HTML or code block, a rule, a definition list and its terms and
			// definitions) are set apart from what follows too
			lastWasParagraph |= node instanceof RootNode && (child instanceof ReferenceNode || child instanceof TextNode || child instanceof SimpleNode
					|| child instanceof DefinitionListNode) || node instanceof DefinitionListNode;
		}

		if( closingQuote != null )
		{
			doc.appendText( closingQuote );
		}

		if( node instanceof ExpLinkNode )
		{
			ExpLinkNode linkNode = (ExpLinkNode) node;
			// Only the label's plain text survives, so **a** inside a link shows as a plain link
			// reading a.
			realDoc.appendLink( ((RichTextDocument) doc).getPlainText(), linkNode.url );
			doc = realDoc;
		}
		else if( node instanceof RefLinkNode )
		{
			RefLinkNode alt = (RefLinkNode) node;
			String label = ((RichTextDocument) doc).getPlainText();
			// [label][] and [label] take the label as their key, as pegdown's ToHtmlSerializer does
			if( alt.referenceKey != null || newRenderState.references.containsKey( label ) )
			{
				// An explicit key is the first text found inside it. The lookup ignores case in
				// render, and in toText it always misses, leaving the label as plain text.
				String src = (String) newRenderState.references.get( alt.referenceKey != null ? findText( alt.referenceKey ) : label );
				if( src != null )
				{
					realDoc.appendLink( label, src );
				}
				else
				{
					realDoc.appendText( label );
				}
			}
			else
			{
				realDoc.appendText( label );
			}

			doc = realDoc;
		}
		else if( node instanceof ExpImageNode )
		{
			ExpImageNode imageNode = (ExpImageNode) node;
			// An image becomes a link labelled with its alt text; ![logo](a.png) gives the link
			// text [Image: logo] pointing at a.png.
			realDoc.appendLink( "[Image: " + ((RichTextDocument) doc).getPlainText() + "]", imageNode.url );
			doc = realDoc;
		}
		else if( node instanceof RefImageNode )
		{
			// an image given by a reference is shown as one given with its address
			RefImageNode imageNode = (RefImageNode) node;
			String label = ((RichTextDocument) doc).getPlainText();
			// Unlike RefLinkNode, nothing is checked before the lookup, and an unknown reference
			// leaves just the label without the image marker.
			String src = (String) newRenderState.references.get( imageNode.referenceKey != null ? findText( imageNode.referenceKey ) : label );
			if( src != null )
			{
				realDoc.appendLink( "[Image: " + label + "]", src );
			}
			else
			{
				realDoc.appendText( label );
			}

			doc = realDoc;
		}
		else if( node instanceof ReferenceNode )
		{
			// The label has already been rendered by the children loop; the address follows as a
			// link to itself.
			doc.appendText( ": " );
			String url = ((ReferenceNode) node).getUrl();
			doc.appendLink( url, url );
		}
		else if( node instanceof ListItemNode )
		{
			// Each item ends its own line.
			doc.appendLineBreaks( 1 );
		}
		else if( node instanceof BulletListNode || node instanceof OrderedListNode )
		{
			// A blank line separates the list from what follows before the list is closed.
			doc.appendLineBreaks( 2 );
			doc.endList();
		}

		// Mirror of the call above: it switches styles from this node's state back to the
		// parent's, undoing what this node added.
		applyStyleChanges( doc, newRenderState, previousRenderState );
	}

	private static RootNode parse( String content )
	{
		// Serialises every use of the shared static processor.
		synchronized( MarkdownRenderer.class )
		{
			// \r\n must be replaced before a lone \r; otherwise a\r\nb would become a\n\nb, whose
			// blank line would split a paragraph.
			content = content.replace( "\r\n", "\n" ).replace( "\r", "\n" );
			return processor.parseMarkdown( content.toCharArray() );
		}
	}

	/**
	 * Depth first over the whole tree. A later definition with the same key replaces an earlier
	 * one, and in render keys compare ignoring case, so [A] and [a] share an entry.
	 */
	private static void collectReferences( @NotNull Node node, @NotNull Map references )
	{
		if( node instanceof ReferenceNode )
		{
			ReferenceNode title = (ReferenceNode) node;
			String key = findText( title );
			String url = title.getUrl();
			// Definitions lacking label text or an address are skipped.
			if( key != null && url != null )
			{
				references.put( key, url );
			}
		}

		Iterator childIterator = node.getChildren().iterator();

		while( childIterator.hasNext() )
		{
			Node child = (Node) childIterator.next();
			collectReferences( child, references );
		}

	}

	/**
	 * Called with (parent, child) on entry and (child, parent) on exit. Bold, italic, monospace
	 * and strikeout are reset from the counters on every call. Backgrounds, header size and their
	 * line breaks change only when a depth or level crosses zero, so nested code or quotes change
	 * nothing further.
	 */
	private static void applyStyleChanges( RichText doc, RenderState previous, RenderState current )
	{
		if( previous.codeSpanDepth == 0 && current.codeSpanDepth > 0 )
		{
			doc.setInlineBackground( new StyleKey( ColorBlend.CODE_BACKGROUND ) );
			// The padding space follows the background change here, and on exit it precedes the
			// reset, so both spaces are shaded.
			doc.appendText( " " );
		}

		doc.setBold( current.strongCount != 0 );
		doc.setItalic( current.emphasisCount != 0 );
		doc.setMonospace( current.codeCount != 0 );
		doc.setStrikeout( current.strikeCount != 0 );
		if( previous.codeBlockDepth == 0 && current.codeBlockDepth > 0 )
		{
			doc.setBlockBackground( new StyleKey( ColorBlend.CODE_BACKGROUND ) );
		}
		else if( previous.codeBlockDepth > 0 && current.codeBlockDepth == 0 )
		{
			doc.setBlockBackground( (StyleKey) null );
			// Leaving a code block or a quote ends it with a blank line.
			doc.appendLineBreaks( 2 );
		}

		if( previous.codeSpanDepth > 0 && current.codeSpanDepth == 0 )
		{
			doc.appendText( " " );
			doc.setInlineBackground( (StyleKey) null );
		}

		if( previous.headerLevel == 0 && current.headerLevel > 0 )
		{
			// The increase is 6 - 2 × level, floored at 0: level 1 gives 4, level 2 gives 2, level
			// 3 and deeper give 0.
			doc.setFontSizeIncrease( Math.max( 6 - current.headerLevel * 2, 0 ) );
		}
		else if( previous.headerLevel > 0 && current.headerLevel == 0 )
		{
			doc.setFontSizeIncrease( 0 );
			// Leaving a header resets the size and starts a new paragraph.
			doc.appendLineBreaks( 2 );
		}

	}

	@Nullable
	private static String findText( Node node )
	{
		// Depth first: this returns the text of the first TextNode found, or null when the subtree
		// holds none.
		if( node instanceof TextNode )
		{
			return ((TextNode) node).getText();
		}
		else
		{
			Iterator childIterator = node.getChildren().iterator();

			while( childIterator.hasNext() )
			{
				Node child = (Node) childIterator.next();
				String text = findText( child );
				if( text != null )
				{
					return text;
				}
			}


			return null;
		}
	}
}
