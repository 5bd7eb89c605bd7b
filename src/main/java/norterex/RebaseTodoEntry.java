package norterex;

import org.jetbrains.annotations.NotNull;

public final class RebaseTodoEntry
{
	public final ObjectId2 commit;
	public final CommitDescriptor info;
	public final boolean pick;
	
	public RebaseTodoEntry( @NotNull ObjectId2 commit, @NotNull CommitDescriptor info, boolean pick )
	{
		if ( commit == null )
		{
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
