/*
 * Builds a side-by-side Markdown editor: a sash holds the text editor with a syntax help label on
 * one side and a read-only StyledText preview on the other. editor and textView are
 * package-visible so that EditorChangeHandler, registered here, can re-render the preview on each
 * edit. createControl must run first, because it alone assigns editor and every other method uses
 * that field.
 */
package com.miratra.sc.markdown;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.SwtUtils;
import norterex.ControlSizes;
import norterex.SashPanel;
import norterex.RichTextDocument;
import norterex.TextLabels;
import norterex.LoginInput;
import norterex.EditorRegistry;
import norterex.LabelFactory;
import norterex.TextEditor;
import norterex.GridLayoutBuilder;
import norterex.ButtonGroup;

public final class MarkdownViewer
{
	TextEditor editor;
	StyledText textView;

	public Control createControl( @NotNull Composite parent, @NotNull String text )
	{
		SashPanel composite = SwtUtils.createSash( parent );

		Composite lhs = SwtUtils.createComposite( composite );
		// The editor and the help label share lhs, laid out by the grid below; the preview sits
		// directly in the sash.
		editor = new TextEditor( text, true, lhs );
		editor.setPreferredSize( new Point( 200, 100 ) );

		Label help = SwtUtils.createLabel( lhs );
		// The help is appended as plain text, not rendered, so its markup characters show
		// literally as examples.
		RichTextDocument doc = new RichTextDocument();
		doc.appendText( "*italic*, **bold**, ~~stroken~~, `code`" );
		doc.appendLineBreaks( 1 );
		doc.appendText( "periods: ... or . . ." );
		doc.appendLineBreaks( 1 );
		doc.appendText( "dashes: -- or ---" );
		doc.appendLineBreaks( 1 );
		doc.appendText( "> quote (until empty line)" );
		doc.appendLineBreaks( 1 );
		doc.appendText( "# title 1" );
		doc.appendLineBreaks( 1 );
		doc.appendText( "## title 2" );
		doc.appendLineBreaks( 2 );
		doc.appendText( "* item 1 (* + or -)" );
		doc.appendLineBreaks( 1 );
		doc.appendText( "* item 2" );
		doc.appendLineBreaks( 2 );
		doc.appendText( "1. ordered list item 1" );
		doc.appendLineBreaks( 1 );
		doc.appendText( "2. ordered list item 2" );
		doc.appendLineBreaks( 2 );
		doc.appendText( "@username to refer to a user" );
		doc.appendLineBreaks( 2 );
		doc.appendText( "[linkname][1]" );
		doc.appendLineBreaks( 1 );
		doc.appendText( "  [1]: http://linkURL" );
		new TextLabels( help ).setText( doc );

		// Read only, without a caret: the preview only displays renderer output.
		textView = new StyledText( composite, SWT.MULTI | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY );
		textView.setCaret( null );
		ControlSizes.setSize( textView, new Point( 200, 100 ) );

		// Nothing here renders the initial text into the preview; only the listener added next
		// fills it, on change events.
		editor.initialize();
		editor.addEditorListener( new EditorChangeHandler( this ) );

		// The grid has three columns (fill, gap, default) and three rows (default, gap, fill at
		// 50).
		GridLayoutBuilder g = GridLayoutBuilder.create( lhs );
		g.addFillColumn();
		g.addGapColumn();
		g.addDefaultColumn();
		g.addDefaultRow();
		g.addGapRow();
		g.addFillRow( 50 );
		g.place( editor.getLabel(), 0, 0 );
		g.placeAligned( help, 0, 2, false, false, false, true );
		g.placeSpanning( editor.getControl(), 2, 0, 1, 3 );

		return composite;
	}

	public void setContent( ButtonGroup content )
	{
		// This and the methods below forward to editor, so they need createControl to have run.
		editor.setButtonGroup( content );
	}

	public void attachTo( EditorRegistry page, LoginInput product )
	{
		page.register( editor, product );
	}

	@Nullable
	public String getText()
	{
		return editor.getText();
	}

	public void setText( String text )
	{
		editor.setText( text );
	}

	public void refresh()
	{
		editor.refresh();
	}
}
