package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RebaseCommand implements RebaseStep
{
	
	final RebaseTodoEntry entry;
	/**
	 * isEdit returns this flag unchanged.
	 */
	final boolean first;
	final SplitRebaseSession session;
	
	RebaseCommand( SplitRebaseSession session, RebaseTodoEntry entry, boolean first )
	{
		this.session = session;
		this.entry = entry;
		this.first = first;
	}
	
	@Override
	@NotNull
	public List getCommits()
	{
		List list = Collections.singletonList( this.entry.commit );
		if ( list == null )
		{
			throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
		}
		else
		{
			return list;
		}
	}
	
	@Override
	@Nullable
	public String getMessage()
	{
		// Null means the step has no message; the interface allows a null result here.
		return null;
	}
	
	@Override
	public boolean isEdit()
	{
		return this.first;
	}
}
