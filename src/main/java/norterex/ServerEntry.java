/*
 * Abstract server entry with a fixed name and clone URL. Subclasses say whether it is active and
 * supply its config and transport. The final methods built on these, such as isInactive and
 * toRemoteKey, cannot be overridden.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ServerEntry
  {
  private final String name;
  private final CloneUrl url;

  public abstract boolean isActive();

  public abstract RemoteConfig getServerInfo();

  public abstract TransportInfo getTransport();

  protected ServerEntry( @NotNull String name, @NotNull CloneUrl url )
    {
    this.name = name;
    this.url = url;
    }

  public final String toString()
    {
    return "[" + name + "(url=" + url + ")]";
    }

  public final boolean isInactive()
    {
    return !isActive();
    }

  public final String getName()
    {
    return name;
    }

  @NotNull
  public final CloneUrl getUrl()
    {
    CloneUrl url = this.url;
    // Throws if the constructor was given a null URL despite the annotation.
    if ( url == null )
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    return url;
    }

  public final BranchConfig toRemoteKey()
    {
    return new BranchConfig( name );
    }

  }
