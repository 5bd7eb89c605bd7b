/*
 * pegdown inline plugin that matches @ or # followed by letters or digits, such as @team7, and
 * pushes a ScMarkdownPluginRefNode holding the whole match, including the sign.
 */
package com.miratra.sc.markdown;

import org.parboiled.Rule;
import org.parboiled.support.StringBuilderVar;
import org.pegdown.Parser;
import org.pegdown.plugins.InlinePluginParser;

class ScMarkdownPluginParser extends Parser implements InlinePluginParser
{

	public ScMarkdownPluginParser()
	{
		// 1000L is the parsing time limit in milliseconds that pegdown's Parser constructor takes.
		super( 65535, 1000L, DefaultParseRunnerProvider );
	}

	public Rule[] inlinePluginRules()
	{
		return new Rule[]{this.RefPlugin()};
	}

	// Matches "@name" or "#name" references
	public Rule RefPlugin()
	{
		StringBuilderVar text = new StringBuilderVar();
		return this.NodeSequence( new Object[]{Sequence( AnyOf( "@#" ), text.append( matchedChar() ), new Object[0] ),
						this.OneOrMore( Alphanumeric(), text.append( matchedChar() ), new Object[0] ),
						TestNot( Alphanumeric() ),
						this.push( new ScMarkdownPluginRefNode( text.getString() ) )} );
	}
}
