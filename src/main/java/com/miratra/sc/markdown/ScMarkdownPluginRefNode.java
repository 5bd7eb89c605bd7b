/*
 * TextNode subtype marking an @ or # reference, which MarkdownRenderer sends through its
 * LinkResolver.
 */
package com.miratra.sc.markdown;

import org.pegdown.ast.TextNode;
import org.pegdown.ast.Visitor;

class ScMarkdownPluginRefNode extends TextNode
{
	public ScMarkdownPluginRefNode( String text )
	{
		super( text );
	}

	public void accept( Visitor visitor )
	{
		visitor.visit( this );
	}
}
