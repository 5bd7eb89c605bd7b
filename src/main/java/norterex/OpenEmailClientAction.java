/*
 * Menu action that opens the user's mail program for a message built from a recipient and subject
 * supplied by the subclass, plus an optional body and attachment. perform chooses by platform: on
 * Windows it hands the parts to MailSender, on macOS it passes a mailto link to /usr/bin/open, and
 * elsewhere SWT's Program.launch opens the link. Launch failures are logged, not thrown.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OpenEmailClientAction extends MenuBuilder {
	private static final NamedLogger log = LoggerFactory.getLogger("q.openEmailClientAction");
	private final ProcessSettings context;

	protected abstract String getRecipient();
	protected abstract String getSubject();

	protected OpenEmailClientAction(@NotNull ProcessSettings context) {
		this.context = context;
	}

	@Override
	protected void perform() {
		StringBuilder query = new StringBuilder();
		query.append("mailto:");
		query.append(getRecipient());
		String subject = getSubject();
		// The body is a second query parameter after the subject, so it is added only when a
		// subject exists and is non-empty.
		if (subject != null) {
			query.append("?SUBJECT=");
			query.append(StringUtil.urlEncode(subject));
			String body = getBody();
			if (!StringUtil.isEmpty(body)) {
				query.append("&BODY=");
				query.append(StringUtil.urlEncode(body));
			}
		}

		if (OsUtil.isWindows()) {
			try {
				// The Windows branch ignores the mailto string and is the only one that passes the
				// attachment.
				MailSender.send(getRecipient(), getSubject(), getBody(), getAttachment(), context);
			} catch (IOException err) {
				log.warn(err);
			}
		} else if (OsUtil.isMac()) {
			try {
				Runtime.getRuntime().exec(new String[]{
						"/usr/bin/open",
						query.toString()
				});
			} catch (IOException err) {
				log.warn(err);
			}
		} else if (!Program.launch(query.toString())) {
			Debug.log("show error dialog");
		}

	}


	@Nullable
	protected String getBody() {
		return null;
	}

	@Nullable
	protected File getAttachment() {
		return null;
	}
}
