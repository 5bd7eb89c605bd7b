/*
 * Per-node style state for MarkdownRenderer. Counters record how many enclosing nodes ask for each
 * style, and copy gives a child its own version while sharing the same references map.
 */
package com.miratra.sc.markdown;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

class RenderState
{
	public final Map references;
	public int strongCount;
	public int emphasisCount;
	public int codeCount;
	public int strikeCount;
	public int codeBlockDepth;
	public int codeSpanDepth;
	public int headerLevel;
	/**
	 * null outside any list; otherwise TRUE or FALSE for the innermost enclosing list.
	 */
	public Boolean ordered;

	public RenderState( @NotNull Map references )
	{

		this.references = references;
	}

	public RenderState copy()
	{
		RenderState copy = new RenderState( this.references );
		copy.strongCount = this.strongCount;
		copy.emphasisCount = this.emphasisCount;
		copy.codeCount = this.codeCount;
		copy.strikeCount = this.strikeCount;
		copy.codeBlockDepth = this.codeBlockDepth;
		copy.codeSpanDepth = this.codeSpanDepth;
		copy.headerLevel = this.headerLevel;
		copy.ordered = this.ordered;
		return copy;
	}
}
