/*
 * Command handler named rebase-interactive. It reads a session id and a file path from the stream,
 * looks up the registered RebaseSession and lets it process the file. It answers with a
 * single-element list: ok when processing returned true, and cancelled when the session is
 * unknown, the path is not a regular file, or processing returned false.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RebaseInteractiveHandler implements CommandHandler
{
	
	@Override
	@NotNull
	public String getName()
	{
		String name = "rebase-interactive";
		if ( name == null )
		{
			throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
		}
		else
		{
			return name;
		}
	}
	
	@Override
	@NotNull
    public List handle( SocketChannel channel, InputStream stream )
		throws IOException
	{
		// The id is read before the path, so the sender must write them in that order.
		long id = CommandStreams.readLong( stream );
		String path = CommandStreams.readString( stream );
		RebaseSession rebaseSession = RebaseSession.getSession( id );
		if ( rebaseSession == null )
		{
			List list = Collections.singletonList( "cancelled" );
			if ( list == null )
			{
				throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
			}
			else
			{
				return list;
			}
		}
		else
		{
			File file = new File( path );
			if ( !file.isFile() )
			{
				List list = Collections.singletonList( "cancelled" );
				if ( list == null )
				{
					throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
				}
				else
				{
					return list;
				}
			}
			else
			{
				List list = Collections.singletonList( rebaseSession.process( file ) ? "ok" : "cancelled" );
				if ( list == null )
				{
					throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
				}
				else
				{
					return list;
				}
			}
		}
	}
}
