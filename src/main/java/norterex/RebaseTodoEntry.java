package norterex;

import org.jetbrains.annotations.NotNull;

public final class RebaseTodoEntry
{
	public final GitObjectId commit;
	public final CommitDescriptor info;
	public final boolean pick;
	
	public RebaseTodoEntry( @NotNull GitObjectId commit, @NotNull CommitDescriptor info, boolean pick )
	{
		if ( commit == null )
		{
			// Arguments are counted from zero, so "0" names commit and "1" names info.
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else if ( info == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
		}
		else
		{
			this.commit = commit;
			this.info = info;
			this.pick = pick;
		}
	}
}
