/*
 * Opens authenticated SSH links through three client libraries, one method each: SSHJ clients,
 * JSch sessions and Trilead connections. All three share one credential flow. Saved, accepted
 * credentials are unlocked with the master password and tried silently; otherwise fresh
 * credentials with a discovered key file go straight to the login dialog. Every accepted login is
 * stored back. Each live link is kept in a list so close() can disconnect them all and refuse
 * links that finish later, and host keys are checked against known_hosts, asking the user only
 * when a window exists.
 */
package com.miratra.dvcs.transport.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionInfo;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.common.SecurityUtils;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Settings;
import norterex.Assertions;
import norterex.ApiException;
import norterex.NamedLogger;
import norterex.LoggerFactory;
import norterex.PathUtil;
import norterex.Resolver;
import norterex.MasterPasswordOwners;
import norterex.ResultListener;
import norterex.AuthInfo;
import norterex.Dialogs;
import norterex.CertificateStore;
import norterex.EnvVarParser;
import norterex.PathUtil;
import norterex.ResourceProvider;
import norterex.NotificationSeverity;
import norterex.PrivateKeyData;
import norterex.SshCredentialsProvider;

final class SshConnector implements SshConnectionFactory
{
	public static final NamedLogger LOG = LoggerFactory.getLogger( "norterex.ssh.client.ui" );
	/**
	 * Read once when the class loads; the value is in seconds, so each use multiplies it by 1000
	 * to get milliseconds.
	 */
	private static final int readTimeoutSeconds = new ReadTimeoutProp().getValue();
	/**
	 * Only the SSHJ path uses this; the Trilead path passes fixed 60000 ms values in
	 * connectAndLog.
	 */
	private static final int connectTimeoutSeconds = new ConnectTimeoutProp().getValue();

	final SshCredentialsProvider credentialStore;
	/**
	 * Built from the window and handed to AuthInfo.unlock whenever a saved secret must be
	 * unlocked.
	 */
	final ResultListener masterPasswordOwner;
	private final ResourceProvider context;
	/**
	 * Null means no user can be asked: login retries return null, host-key prompts are refused,
	 * and errors go to notifications or only the log.
	 */
	@Nullable
	final CertificateStore window;

	/**
	 * Raw lists of live JSch sessions, SSHJ clients and Trilead connections, touched only while
	 * holding this object's lock, by the connect methods and by close().
	 */
	private final Collection sessions = new LinkedList();
	private final Collection clients = new LinkedList();
	private final Collection connections = new LinkedList();
	/**
	 * Set by close() and never cleared, so a link that authenticates after close() is disconnected
	 * and reported as an IOException.
	 */
	private boolean closeRequested;
	/**
	 * Set when a login dialog is cancelled or cannot be shown; stays true for the rest of this
	 * connector's life.
	 */
	private boolean authAborted;

	static public SshConnectionFactory create( SshCredentialsProvider credentialStore, ResourceProvider context, @Nullable CertificateStore window )
	{
		return new SshConnector( credentialStore, context, window );
	}

	private SshConnector( @NotNull SshCredentialsProvider credentialStore, @NotNull ResourceProvider context, @Nullable CertificateStore window )
	{
		this.credentialStore = credentialStore;
		this.context = context;
		this.window = window;
		masterPasswordOwner = MasterPasswordOwners.create( window );
	}

	/**
	 * Returns an authenticated SSHJ client registered for close(). Connect failures propagate at
	 * once and only authentication failures loop. Each round uses a new client, because the
	 * finally block disconnects any client that did not succeed.
	 */
	@Override
	public net.schmizz.sshj.SSHClient connect( @NotNull String userName, @NotNull String server, int port, @NotNull SshOptions options, @NotNull File knownHostsFile ) throws IOException
	{
		// Connecting blocks on the network and may open modal dialogs, so this checks that it runs
		// on a background thread.
		Resolver.checkBackgroundThread();

		LOG.debug( "Connecting as '" + userName + "' to " + server + ":" + port );

		SshCredentials credentials = credentialStore.getCredentials( userName, server );
		boolean passwordRequired = true;
		// Only saved credentials can be used without asking; anything else leaves passwordRequired
		// true, so the login dialog comes first.
		if ( credentials != null && credentials.isSaved() )
		{
			// Credentials that never worked are not tried silently; they only prefill the dialog.
			if ( !credentials.isAccepted() )
			{
				LOG.debug( "Credentials for " + server + " are not accepted" );
			}
			else
			{
				AuthInfo authInfo;
				String masterPasswordType;
				// With a private key the passphrase is the secret to unlock; otherwise it is the
				// password.
				PrivateKeyData privateKeyData = credentials.getPrivateKey();
				if ( privateKeyData != null )
				{
					authInfo = privateKeyData.getPassphrase();
					masterPasswordType = "Passphrase for private key";
				}
				else
				{
					authInfo = credentials.getPassword();
					masterPasswordType = "Password";
				}
				// A cancelled master-password prompt aborts the whole connect instead of falling
				// back to the login dialog.
				if ( !authInfo.unlock( masterPasswordOwner ) )
				{
					LOG.warn( "master password cancelled, aborting" );
					throw new IOException( "Master password request cancelled." );
				}
				// An optional secret, such as a key without a passphrase, counts as complete even
				// when it has no value.
				if ( authInfo.hasValue() || authInfo.isOptional() )
				{
					passwordRequired = false;
				}
				else
				{
					LOG.debug( masterPasswordType + " for " + server + " not set." );
				}
			}
		}
		else
		{
			LOG.debug( "No credentials found for " + server );
			// Defaults plus the key file chosen by findKeyFile prefill the dialog that the first
			// round opens.
			credentials = SshCredentials.create( userName, server, credentialStore.getDefaults() );
			File privateKeyFile = findKeyFile( credentials.getUserName(), credentials.getHost(), options );
			if ( privateKeyFile != null )
			{
				credentials.setPrivateKey( credentialStore.createPrivateKey( privateKeyFile ) );
			}
			else
			{
				// With no key, the authenticator built from these credentials uses the password.
				credentials.setPrivateKey( (PrivateKeyData)null );
			}
		}
		// complete stored credentials are tried twice before the user is asked
		int maxConnectAttempts = passwordRequired ? 0 : 2;
		// Trace with complete stored credentials. A counter of 2 gives one try and 1 gives a
		// second try. At 0 the dialog opens and the counter resets to 1, so its answer is tried in
		// that round and again in the next before the dialog reopens. With passwordRequired the
		// counter starts at 0 and the dialog opens at once.
		while ( true )
		{
			if ( maxConnectAttempts > 0 )
			{
				--maxConnectAttempts;
			}
			else
			{
				credentials = retryCredentials( credentials );
				if ( credentials == null )
				{
					authAborted = true;
					// Reached when the dialog was cancelled or no window exists; callers can tell
					// this case apart through isAuthAborted.
					throw new IOException( "Authentication aborted" );
				}
				maxConnectAttempts = 1;
			}
			LOG.debug( "Connecting to " + server + ":" + port );
			DefaultConfig defaultConfig = new DefaultConfig();
			SSHClient client = new SSHClient( defaultConfig );
			// The verifier built here checks known_hosts and may ask the user during connect.
			client.addHostKeyVerifier( createHostKeyVerifier( knownHostsFile ) );
			client.setConnectTimeout( connectTimeoutSeconds * 1000 );
			client.setTimeout( readTimeoutSeconds * 1000 );
			// Outside the try, so a failure here leaves the loop at once rather than counting as a
			// failed login.
			client.connect( server, port );
			boolean success = false;
			try
			{
				try
				{
					createAuthenticator( credentials ).authenticate( userName, client );
				}
				catch ( IOException ex )
				{
					LOG.info( "could not authenticate, trying again", ex );
					// Logs the methods the server still allows, to explain the failure. The
					// continue then runs the finally block, which disconnects this client.
					Iterable<String> allowedMethods = client.getUserAuth().getAllowedMethods();
					for ( String allowedMethod : allowedMethods )
					{
						LOG.info( "allowedMethod = " + allowedMethod );
					}
					continue;
				}
				catch ( IllegalStateException ex )
				{
					LOG.info( "could not authenticate, trying again", ex );
					continue;
				}
				// Marking the credentials accepted before storing them lets the next connect use
				// them without the dialog.
				credentials.setAccepted( true );
				credentialStore.store( credentials );
				// The flag check and the list add happen under the same lock as close(), so a
				// racing close either finds this client in the list or this code sees the flag.
				synchronized ( this )
				{
					if ( closeRequested )
					{
						LOG.warn( "aborting connection because of close-request" );
						// Throwing here leaves success false, so the finally block disconnects the
						// client.
						throw new IOException();
					}
					clients.add( client );
					success = true;
					return client;
				}
			}
			finally
			{
				if ( !success )
				{
					client.disconnect();
				}
			}
		}
	}

	/**
	 * Same credential flow and attempt counting as connect, but for a JSch session. Unlike
	 * connect, the retry decision sits inside the try, so a cancelled dialog also disconnects the
	 * session prepared for that round.
	 */
	@Override
	@NotNull
	public Session connectSession( @NotNull String userName, @NotNull String server, int port, @NotNull SshOptions options, @NotNull File knownHostsFile ) throws IOException
	{
		Resolver.checkBackgroundThread();

		LOG.debug( "Connecting as '" + userName + "' to " + server + ":" + port );

		boolean passwordRequired = true;
		SshCredentials credentials = credentialStore.getCredentials( userName, server );
		if ( credentials != null && credentials.isSaved() )
		{
			if ( !credentials.isAccepted() )
			{
				LOG.debug( "Credentials for " + server + " are not accepted" );
			}
			else
			{
				AuthInfo authInfo;
				String masterPasswordType;
				PrivateKeyData privateKeyData = credentials.getPrivateKey();
				if ( privateKeyData != null )
				{
					authInfo = privateKeyData.getPassphrase();
					masterPasswordType = "Passphrase for private key";
				}
				else
				{
					authInfo = credentials.getPassword();
					masterPasswordType = "Password";
				}
				if ( !authInfo.unlock( masterPasswordOwner ) )
				{
					LOG.warn( "master password cancelled, aborting" );
					throw new IOException( "Master password request cancelled." );
				}
				if ( authInfo.hasValue() || authInfo.isOptional() )
				{
					passwordRequired = false;
				}
				else
				{
					LOG.debug( masterPasswordType + " for " + server + " not set." );
				}
			}
		}
		else
		{
			LOG.debug( "No credentials found for " + server );
			credentials = SshCredentials.create( userName, server, credentialStore.getDefaults() );
			File privateKeyFile = findKeyFile( credentials.getUserName(), credentials.getHost(), options );
			if ( privateKeyFile != null )
			{
				credentials.setPrivateKey( credentialStore.createPrivateKey( privateKeyFile ) );
			}
			else
			{
				credentials.setPrivateKey( (PrivateKeyData)null );
			}
		}
		int maxConnectAttempts = passwordRequired ? 0 : 2;
		while ( true )
		{
			LOG.debug( "Connecting to " + server + ":" + port );
			JSch jsch = new JSch();
			try
			{
				// The known_hosts file is loaded anew each round; a load failure is reported but
				// the connection still goes on.
				jsch.setKnownHosts( knownHostsFile.getAbsolutePath() );
			}
			catch ( JSchException ex )
			{
				reportKnownHostsError( knownHostsFile, ex );
			}
			Session session;
			try
			{
				// Session creation errors are rethrown unchecked as ApiException, not as
				// IOException.
				session = jsch.getSession( userName, server, port );
				session.setTimeout( readTimeoutSeconds * 1000 );
			}
			catch ( JSchException ex )
			{
				throw new ApiException( ex );
			}
			// JSch's host-key questions go to HostCheckerUi, which refuses every key when there is
			// no window.
			session.setUserInfo( createHostCheckerUi() );
			boolean success = false;
			try
			{
				if ( maxConnectAttempts > 0 )
				{
					--maxConnectAttempts;
				}
				else
				{
					credentials = retryCredentials( credentials );
					if ( credentials == null )
					{
						authAborted = true;
						throw new IOException( "Authentication aborted" );
					}
					maxConnectAttempts = 1;
				}
				try
				{
					createAuthenticator( credentials ).authenticate( userName, jsch, session );
				}
				catch ( JSchException ex )
				{
					// Only JSchException counts as a failed login; other exceptions leave the
					// method after the finally block disconnects the session.
					LOG.info( "could not authenticate, trying again", ex );
					continue;
				}
				credentials.setAccepted( true );
				credentialStore.store( credentials );
				synchronized ( this )
				{
					if ( closeRequested )
					{
						LOG.warn( "aborting connection because of close-request" );
						throw new IOException();
					}
					sessions.add( session );
					success = true;
					return session;
				}
			}
			finally
			{
				if ( !success )
				{
					session.disconnect();
				}
			}
		}
	}

	/**
	 * Trilead variant of the same flow, checking host keys against the given KnownHosts. The
	 * verifier is built once and shared by every round.
	 */
	@Override
	@NotNull
	public Connection connectWithKnownHosts( @NotNull String userName, @NotNull String server, int port, @NotNull SshOptions options, @NotNull KnownHosts knownHosts ) throws IOException
	{
		Resolver.checkBackgroundThread();

		LOG.debug( "Connecting as '" + userName + "' to " + server + ":" + port );

		ServerHostKeyVerifier serverHostKeyVerifier = createServerHostKeyVerifier( knownHosts );
		boolean passwordRequired = true;
		SshCredentials credentials = credentialStore.getCredentials( userName, server );
		if ( credentials != null && credentials.isSaved() )
		{
			if ( !credentials.isAccepted() )
			{
				LOG.debug( "Credentials for " + server + " are not accepted" );
			}
			else
			{
				AuthInfo authInfo;
				String masterPasswordType;
				PrivateKeyData privateKeyData = credentials.getPrivateKey();
				if ( privateKeyData != null )
				{
					authInfo = privateKeyData.getPassphrase();
					masterPasswordType = "Passphrase for private key";
				}
				else
				{
					authInfo = credentials.getPassword();
					masterPasswordType = "Password";
				}
				if ( !authInfo.unlock( masterPasswordOwner ) )
				{
					LOG.warn( "master password cancelled, aborting" );
					throw new IOException( "Master password request cancelled." );
				}
				if ( authInfo.hasValue() || authInfo.isOptional() )
				{
					passwordRequired = false;
				}
				else
				{
					LOG.debug( masterPasswordType + " for " + server + " not set." );
				}
			}
		}
		else
		{
			LOG.debug( "No credentials found for " + server );
			credentials = SshCredentials.create( userName, server, credentialStore.getDefaults() );
			File privateKeyFile = findKeyFile( credentials.getUserName(), credentials.getHost(), options );
			if ( privateKeyFile != null )
			{
				credentials.setPrivateKey( credentialStore.createPrivateKey( privateKeyFile ) );
			}
			else
			{
				credentials.setPrivateKey( (PrivateKeyData)null );
			}
		}
		int maxConnectAttempts = passwordRequired ? 0 : 2;
		while ( true )
		{
			LOG.debug( "Connecting to " + server + ":" + port );
			Connection connection = new Connection( server, port );
			// Each round opens a fresh connection; connect errors propagate without a retry.
			connectAndLog( options, connection, serverHostKeyVerifier );
			Set<String> authMethods = new HashSet<>();
			try
			{
				// If asking for the methods fails, the connection is closed here, because the try
				// with the closing finally has not begun yet.
				authMethods.addAll( Arrays.asList( connection.getRemainingAuthMethods( userName ) ) );
			}
			catch ( IOException ex )
			{
				connection.close();
				throw ex;
			}
			LOG.debug( "Authentication methods: " );
			for ( String authMethod : authMethods )
			{
				LOG.debug( " " + authMethod );
			}
			boolean success = false;
			try
			{
				// Without publickey, keyboard-interactive or password, no credentials can help.
				// The round ends with an error, shown in a dialog when a window exists.
				if ( !authMethods.contains( "publickey" ) && !authMethods.contains( "keyboard-interactive" ) && !authMethods.contains( "password" ) )
				{
					String message = "The SSH server does not support public-key or password authentication.";
					if ( window != null )
					{
						Dialogs.showError( "SSH Client", "Could not authenticate to " + server + ".", message, false, window );
					}
					throw new IOException( "No supported authentication method found." );
				}
				if ( maxConnectAttempts > 0 )
				{
					--maxConnectAttempts;
				}
				else
				{
					credentials = retryCredentials( credentials );
					if ( credentials == null )
					{
						authAborted = true;
						throw new IOException( "Authentication aborted" );
					}
					maxConnectAttempts = 1;
				}
				try
				{
					// The flag is true only when keyboard-interactive is offered and password is
					// not. For example, publickey plus keyboard-interactive gives true, while
					// password plus keyboard-interactive gives false.
					createAuthenticator( credentials ).authenticate( userName, connection, authMethods.contains( "keyboard-interactive" ) && !authMethods.contains( "password" ) );
				}
				catch ( IOException ex )
				{
					LOG.info( "could not authenticate, trying again", ex );
					continue;
				}
				credentials.setAccepted( true );
				credentialStore.store( credentials );
				synchronized ( this )
				{
					if ( closeRequested )
					{
						LOG.warn( "aborting connection because of close-request" );
						throw new IOException();
					}
					connections.add( connection );
					success = true;
					return connection;
				}
			}
			finally
			{
				if ( !success )
				{
					connection.close();
				}
			}
		}
	}

	/**
	 * Marks the connector closed and disconnects every tracked link, removing each from its list
	 * first. It holds the same lock as the connect methods' final step, so no link is added
	 * afterwards. An IOException from one SSHJ client is logged, so the remaining links still get
	 * closed.
	 */
	@Override
	public synchronized void close()
	{
		LOG.debug( "close-request" );
		closeRequested = true;
		Iterator iterator = sessions.iterator();
		while ( iterator.hasNext() )
		{
			Session session = (Session)iterator.next();
			iterator.remove();
			session.disconnect();
		}
		Iterator iterator2 = clients.iterator();
		while ( iterator2.hasNext() )
		{
			SSHClient client = (SSHClient)iterator2.next();
			iterator2.remove();
			try
			{
				client.disconnect();
			}
			catch ( IOException ex )
			{
				LOG.warn( "Error closing SSH client", ex );
			}
		}
		Iterator iterator3 = connections.iterator();
		while ( iterator3.hasNext() )
		{
			Connection connection = (Connection)iterator3.next();
			iterator3.remove();
			connection.close();
		}
	}

	/**
	 * True once any connect ended because the login dialog was cancelled or unavailable.
	 */
	@Override
	public boolean isAuthAborted()
	{
		return authAborted;
	}

	/**
	 * Logs the read failure. With a window it then shows a modal error; otherwise it shows a
	 * dismissible warning notification carrying the full description.
	 */
	private void reportKnownHostsError( File knownHostsFile, Exception e )
	{
		LOG.warn( "could not read " + knownHostsFile.getAbsolutePath(), e );
		String summary = "Could not read " + knownHostsFile.getName() + ".";
		String description = "The file " + PathUtil.getDisplayPath( knownHostsFile ) + " could not be read. Cause: " + e.getMessage();
		if ( window != null )
		{
			Dialogs.showError( "SSH Server Verification", summary, description, false, window );
		}
		else
		{
			new KnownHostsErrorMessage( "known-hosts-failed-to-read", null, summary, NotificationSeverity.WARNING, null, true, context, description ).show();
		}
	}

	/**
	 * Builds the SSHJ host-key check. A key is accepted at once when an applying known_hosts line
	 * verifies it. Otherwise, if a window exists, the user is asked and an accepted key is written
	 * back to the file.
	 */
	@NotNull
	private net.schmizz.sshj.transport.verification.HostKeyVerifier createHostKeyVerifier( File knownHostsFile )
	{
		HostKeyCheck verifier = ( serverName, port, serverHostKey ) ->
		{
			KeyType keyType = KeyType.fromKey( serverHostKey );
			// Keys whose type SSHJ does not know are rejected without asking.
			if ( keyType == null )
			{
				return false;
			}
			// known_hosts stores non-default ports as "[host]:port"
			String hostname;
			// Example: host example.org on port 2222 is looked up as [example.org]:2222, and on
			// port 22 as example.org.
			if ( port != 22 )
			{
				hostname = "[" + serverName + "]:" + port;
			}
			else
			{
				hostname = serverName;
			}

			OpenSSHKnownHosts knownHosts;
			try
			{
				// The file is reread on every check, so keys written by an earlier check are seen;
				// a read failure rejects the key after reporting it.
				knownHosts = new OpenSSHKnownHosts( knownHostsFile );
			}
			catch ( IOException e3 )
			{
				reportKnownHostsError( knownHostsFile, e3 );
				return false;
			}

			// matchingEntry ends as the last applying line that failed or threw during
			// verification, and verificationFailed records that some applying line held a
			// different key.
			OpenSSHKnownHosts.KnownHostEntry matchingEntry = null;
			boolean verificationFailed = false;
			for ( OpenSSHKnownHosts.KnownHostEntry entry : knownHosts.entries() )
			{
				try
				{
					if ( !entry.appliesTo( keyType, hostname ) || entry.getLine().startsWith( "@cert-authority" ) && keyType.getParent() == null ) // a CA: certificates only
					{
						continue;
					}
					matchingEntry = entry;
					if ( !entry.verify( serverHostKey ) )
					{
						verificationFailed = true;
						continue; // another line of the host may hold its key, as OpenSSH reads known_hosts
					}
					// The first applying line that verifies accepts the key.
					return true;
				}
				catch ( IOException e2 )
				{
					LOG.error( "failed to verify host key for " + serverName );
					// An I/O error ends the scan and falls through to the user prompt.
					break;
				}
			}
			// Without a window, an unverified key is rejected.
			if ( window == null )
			{
				return false;
			}
			String algorithm = serverHostKey.getAlgorithm();
			String fingerprint = SecurityUtils.getFingerprint( serverHostKey );
			// newKey is true unless some applying line held a different key, so the dialog can
			// tell a new host from a changed key.
			HostKeyCheckTask hostKeyCheckTask = new HostKeyCheckTask( this, serverName, port, algorithm, fingerprint, !verificationFailed );
			if ( !hostKeyCheckTask.execute() )
			{
				return false;
			}
			try
			{
				// Creates the folder first so a missing known_hosts file can be written.
				EnvVarParser.mkdirs( knownHostsFile.getParentFile() );
				OpenSSHKnownHosts.HostEntry newEntry = new OpenSSHKnownHosts.HostEntry( null, hostname, keyType, serverHostKey );
				List entries = knownHosts.entries();
				// A changed key replaces the last applying line found in the scan, and a new host
				// gets an appended line. With two stale lines for a host, only the later one is
				// replaced.
				if ( matchingEntry != null )
				{
					int index = entries.indexOf( matchingEntry );
					Assertions.check( index >= 0 );
					entries.set( index, newEntry );
				}
				else
				{
					entries.add( newEntry );
				}
				knownHosts.write();
			}
			catch ( IOException e4 )
			{
				// A write failure only warns; the key still counts as accepted for this
				// connection.
				LOG.warn( "Failed to add new host key entry for " + serverName + " to " + knownHostsFile, e4 );
				Dialogs.showWarning( "SSH", "Failed to write " + PathUtil.getDisplayPath( knownHostsFile ) + ".", "Details: " + e4.getLocalizedMessage(), false, window );
			}

			return true;
		};
		return verifier.preferring( knownHostsFile );
	}

	private HostCheckerUi createHostCheckerUi()
	{
		return new HostCheckerUi( this );
	}

	/**
	 * Picks the key file in this order: the key of credentials stored for this user and host, the
	 * identity file from options, then ~/.ssh/id_rsa and ~/.ssh/id_dsa. Returns null when none
	 * applies.
	 */
	@Nullable
	private File findKeyFile( String userName, String server, SshOptions options )
	{
		SshCredentials credentials = credentialStore.getCredentials( userName, server );
		File file = credentials != null && credentials.getPrivateKey() != null ? credentials.getPrivateKey().getFile() : null;
		if ( file == null )
		{
			file = options.getIdentityFile();
		}
		if ( file == null )
		{
			file = found( file );
		}
		return file;
	}

	/**
	 * Only called with null. Returns id_rsa if it is a file, else id_dsa if that is a file, else
	 * the argument unchanged.
	 */
	@Nullable
	private File found( File file )
	{
		File sshKey = new File( Settings.userHome, ".ssh/id_rsa" );
		if ( sshKey.isFile() )
		{
			file = sshKey;
		}
		else
		{
			sshKey = new File( Settings.userHome, ".ssh/id_dsa" );
			if ( sshKey.isFile() )
			{
				file = sshKey;
			}
		}
		return file;
	}

	/**
	 * Opens the login dialog prefilled with the given credentials and returns what the user
	 * entered. Returns null when there is no window or the dialog gives no result.
	 */
	@Nullable
	private SshCredentials retryCredentials( @NotNull SshCredentials credentials )
	{
		if ( window == null )
		{
			return null;
		}
		LoginResult result = (LoginResult)new LoginDialog( this, credentials ).open();
		if ( result == null )
		{
			return null;
		}
		return result.getCredentials();
	}

	/**
	 * A private key takes precedence: its file and passphrase are used and the password is
	 * ignored. Without a key, only the password is passed.
	 */
	@NotNull
	private static SshAuthenticator createAuthenticator( @NotNull SshCredentials credentials )
	{
		PrivateKeyData privateKey = credentials.getPrivateKey();
		if ( privateKey != null )
		{
			File privateKeyFile = privateKey.getFile();
			String passphrase = privateKey.getPassphrase().getValue();
			return new SshAuthenticator( privateKeyFile, passphrase, null );
		}
		String password = credentials.getPassword().getValue();
		return new SshAuthenticator( null, null, password );
	}

	private ServerHostKeyVerifier createServerHostKeyVerifier( KnownHosts knownHosts )
	{
		return new KnownHostsVerifier( this, knownHosts );
	}

	/**
	 * Connects a Trilead connection with the host-key algorithms from options, then logs the
	 * negotiated algorithms.
	 */
	private void connectAndLog( SshOptions options, Connection connection, ServerHostKeyVerifier serverHostKeyVerifier ) throws IOException
	{
		List hostKeyAlgorithms = options.getHostKeyAlgorithms();
		try
		{
			// An invalid algorithm list is only logged, and the connection goes ahead.
			connection.setServerHostKeyAlgorithms( (String[])hostKeyAlgorithms.toArray( new String[hostKeyAlgorithms.size()] ) );
		}
		catch ( IllegalArgumentException e )
		{
			LOG.warn( "Requested algorithms are not valid: " + hostKeyAlgorithms + " (" + e.getMessage() + ")" );
		}
		try
		{
			// The read timeout is converted to milliseconds here, as in the other paths.
			connection.connect( serverHostKeyVerifier, 60000, readTimeoutSeconds * 1000, 60000 );
		}
		catch ( IOException e )
		{
			// An unknown host gets a user-facing dialog when a window exists; every failure is
			// rethrown either way.
			if ( e.getCause() instanceof UnknownHostException && window != null )
			{
				String hostname = connection.getHostname();
				String summary = "The SSH server '" + hostname + "' could not be found.";
				String message = "Check that the computer is connected to the network and your provided the correct server name.";
				Dialogs.showError( "SSH Client", summary, message, false, window );
			}
			throw e;
		}
		// The server version string may be missing, in which case the log says unknown server.
		byte[] serverVersion = connection.getVersionInfo().getServerString();
		ConnectionInfo connectionInfo = connection.getConnectionInfo();
		String infoMessage = "connected to " + ( serverVersion != null ? "server version " + new String( serverVersion, "UTF-8" ) : "unknown server" ) + ", keyExchangeAlgorithm=" + connectionInfo.keyExchangeAlgorithm + ", clientToServerCryptoAlgorithm=" + connectionInfo.clientToServerCryptoAlgorithm + ", clientToServerMACAlgorithm=" + connectionInfo.clientToServerMACAlgorithm + ", serverToClientCryptoAlgorithm=" + connectionInfo.serverToClientCryptoAlgorithm + ", serverToClientMACAlgorithm=" + connectionInfo.serverToClientMACAlgorithm + ", serverHostKeyAlgorithm=" + connectionInfo.serverHostKeyAlgorithm;
		LOG.debug( infoMessage );
	}
}
