package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SplitRebaseSession extends RebaseSession
{

	final GitObjectId baseCommit;
	final boolean splitCommits;
	
	SplitRebaseSession( long id, File directory, ClientSession repository, ToolContextArg logger, GitObjectId baseCommit, boolean split )
	{
		super( id, directory, repository, logger, null );
		this.baseCommit = baseCommit;
		this.splitCommits = split;
	}
	
	@Override
	@Nullable
	protected List processCommits( @NotNull List commits )
	{
		if ( commits == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else if ( commits.isEmpty() )
		{
			LOG.warn( "Expected commits." );
			return null;
		}
		else if ( !( (RebaseTodoEntry) commits.get(0) ).commit.equals( this.baseCommit ) )
		{
			LOG.warn( "Expected commit " + this.baseCommit.getName() + " as first commit" );
			return null;
		}
		else
		{
			List commands = new ArrayList( commits.size() );
			Iterator iter = commits.iterator();
			
			while ( iter.hasNext() )
			{
				RebaseTodoEntry entry = (RebaseTodoEntry) iter.next();
				if ( !entry.pick )
				{
					LOG.warn( "Unexpected fixup command for commit " + entry.commit.getName() );
					return null;
				}
				
				// empty is true only on the first iteration. For example, entries A and B give
				// edit A, a split step for A when enabled, and then pick B.
				boolean empty = commands.isEmpty();
				commands.add( new RebaseCommand( this, entry, empty ) );
				if ( empty && this.splitCommits && isSplit2Commits() )
				{
					commands.add( new SplitCommitStep( entry ) );
				}
			}
			
			return commands;
		}
	}
}
