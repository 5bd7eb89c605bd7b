/*
 * Listener that rebuilds the whole Markdown preview of a MarkdownViewer from its editor text on
 * every change, keeping the preview's scroll offset.
 */
package com.miratra.sc.markdown;

import org.jetbrains.annotations.NotNull;

import norterex.RichTextDocument;
import norterex.Editor;
import norterex.EditorListener;

class EditorChangeHandler implements EditorListener
{
	final MarkdownViewer viewer;

	EditorChangeHandler( MarkdownViewer viewer )
	{
		this.viewer = viewer;
	}

	@Override
	public void editorChanged( @NotNull Editor editor )
	{
		RichTextDocument doc = new RichTextDocument();
		// With IDENTITY, every @ or # reference becomes a link whose target is its own text.
		MarkdownRenderer.render( viewer.editor.getNonNullText(), doc, IdentityLinkResolver.IDENTITY );
		// keep the scroll position of the preview
		int top = viewer.textView.getTopPixel();
		doc.applyTo( viewer.textView );
		viewer.textView.setTopPixel( top );
	}
}
