package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BranchListEntry extends BaseRefEntry {

	private static final int MAX_MESSAGE_LENGTH = Settings.getInt("branches.tag.maxMessageLength", 0, 1000, 100);
	private static final String SIGNED_PREFIX = new SignedTagPrefix().getValue();

	public static void appendLocalBranch(@NotNull BranchRef2 branchRef, @NotNull RichText richText) {
		if (!branchRef.isLocalBranch()) {
			return;
		}

		richText.newLines(1);
		TextLabels.appendLabel("Local Branch", richText);
		richText.append(branchRef.getName());
	}

	public static void appendTrackingInfo(@NotNull BranchRef2 branchRef, @Nullable BranchRef2 trackedBranch, @Nullable BranchRef2 pushTarget, @NotNull RichText richText) {
		richText.newLines(1);

		if (trackedBranch != null) {
			TextLabels.appendLabel("Tracked Branch", richText);
			appendRemoteName(branchRef.getName(), trackedBranch.getName(), richText);
		} else if (pushTarget != null) {
			TextLabels.appendLabel("Tracked Branch", richText);
			richText.setItalic(true);
			appendRemoteName(branchRef.getName(), pushTarget.getName(), richText);
			richText.setItalic(false);

			StyleKey styleKey = richText.getStyle();
			richText.setStyle(new StyleKey(ColorBlend.HINT));
			richText.append(" (just configured)");

			richText.newLines(1);
			TextLabels.appendIndent(richText);
			richText.append("Tracking is configured in .git/config but the tracked branch is not present (any more).\n");
			TextLabels.appendIndent(richText);
			richText.append("You may consider to invoke Stop Tracking to fix the configuration.");
			richText.setStyle(styleKey);
		}
	}

	public static void appendPushTarget(@NotNull BranchRef2 branchRef, @Nullable BranchRef2 trackedBranch, @Nullable BranchRef2 pushTarget, @NotNull RichText richText) {
		if (pushTarget == null || Objects.equals(pushTarget, trackedBranch)) {
			return;
		}

		richText.newLines(1);

		TextLabels.appendLabel("Push Target", richText);
		appendRemoteName(branchRef.getName(), pushTarget.getName(), richText);
	}

	public static void appendTrackingState(@Nullable BranchRef2 trackedBranch, @Nullable BranchRef2 upstream, @Nullable Integer aheadCount, @Nullable Integer behindCount, @Nullable SvnInfo svnInfo, @NotNull RichText richText) {
		if (trackedBranch == null && upstream == null) {
			return;
		}

		richText.newLines(1);

		String statusType = (trackedBranch == null || !trackedBranch.isRemoteBranch(true)) && upstream == null
				? "ahead"
				: "pushable";

		if (aheadCount == null) {
			if (svnInfo == null || svnInfo.isPushable()) {
				return;
			}

			TextLabels.appendLabel("Tracking State", richText);
			richText.append("(local commit, not pushable)");
			return;
		}

		TextLabels.appendLabel("Tracking State", richText);

		if (behindCount == null) {
			return;
		}

		int ahead = aheadCount;
		int behind = behindCount;

		if (ahead > 0) {
			richText.append(String.valueOf(ahead));
			richText.append(" commit");
			if (ahead > 1) {
				richText.append("s");
			}
			richText.append(" ");
			richText.append(statusType);
		}
		if (behind > 0) {
			if (ahead > 0) {
				richText.append(", ");
			}
			richText.append(String.valueOf(behind));
			richText.append(" commit");
			if (behind > 1) {
				richText.append("s");
			}
			richText.append(" behind");
		}
		if (ahead == 0 && behind == 0) {
			richText.append("identical");
		}
	}

	public static List<BranchRef2> branchesOf(Collection<BranchListEntry> collection) {
		List<BranchRef2> list = new ArrayList<>();
		for (BranchListEntry branchListEntry : collection) {
			list.add(branchListEntry.getBranch());
		}
		return list;
	}

	/**
	 * @return The branch itself if it is a remote branch. For a local branch, its tracked branch
	 * if the repository state knows one. Otherwise null.
	 */
	@Nullable
	public static BranchRef2 findRemoteBranch(@NotNull BranchListEntry branchListEntry, @NotNull ConnectionSettings connectionSettings) {
		BranchRef2 branchRef = branchListEntry.getBranch();
		if (branchRef.isRemoteBranch(true)) {
			return branchRef;
		} else if (branchRef.isLocalBranch()) {
			if (connectionSettings.getRepositoryState().findTrackedBranch(branchListEntry.getBranch()) == null) {
				return null;
			}
			return branchListEntry.getTrackedBranch();
		}
		return null;
	}

	private final HeadRef refEntry;
	private final BranchRef2 trackedBranch;
	private final BranchRef2 pushTarget;
	private final GitObjectId trackingInfo;
	private final boolean showSymbol;
	private final SvnInfo svnInfo;
	private final boolean tracked;

	private Integer behindCount;

	private Integer aheadCount;
	private BranchRef2 upstream;
	private TrackingStatus trackingStatus;
	private Tag tag;
	private String tagMessage;
	private boolean signedTag;
	private BranchExtension extension;

	public BranchListEntry(@NotNull HeadRef headRef, @NotNull CommitDescriptor commitDescriptor, @Nullable BranchRef2 branchRef2, @Nullable BranchRef2 pushTarget, @Nullable GitObjectId objectId2, @Nullable SvnInfo svnInfo, boolean showSymbol, boolean tracked) {
		super(commitDescriptor);

		Assertions.assertTrue(!showSymbol || headRef.getRef().isLocalBranch() || headRef.getRef().isHead());
		Assertions.assertTrue(headRef.getRef().isLocalBranch() || headRef.getRef().isHead() || branchRef2 == null && objectId2 == null);

		this.refEntry = headRef;
		this.svnInfo = svnInfo;
		this.trackedBranch = branchRef2;
		this.pushTarget = pushTarget;
		this.trackingInfo = objectId2;
		this.showSymbol = showSymbol;
		this.tracked = tracked;
	}

	@Override
	public String getRefName() {
		BranchRef2 branch = refEntry.getRef();
		if (branch.isHead()) {
			return "ref\0";
		} else {
			return "ref\0" + branch.getFullName();
		}
	}

	/**
	 * @return Whether the marker symbol is printed in front of the name.
	 */
	@Override
	public boolean isShowSymbol() {
		return showSymbol;
	}

	@Override
	public String toString() {
		return refEntry.toString();
	}

	@Override
	public synchronized void describe(@NotNull RefContext refContext, @NotNull RichText richText, @NotNull RowCollector rowCollector) {
		if (showSymbol) {
			richText.append(Highlight.marker);
		}

		BranchRef2 branchRef = refEntry.getRef();

		if (branchRef.isHead()) {
			appendHead(refEntry, richText);
		} else if (branchRef.isRemoteBranch(true)) {
			RefNameProvider refNameProvider = refContext.getAdapter(RefNameProvider.class);
			boolean omitPath = refContext.getAdapter(WorkingState.class) != null;
			String auxCommand = null;

			if (refNameProvider != null) {
				auxCommand = refNameProvider.getPrefix();
			}
			appendBranchName(branchRef, tracked, auxCommand, omitPath, richText);
		} else if (branchRef.isTag()) {
			appendTagLabel(branchRef, refContext.getAdapter(WorkingState.class) != null, this, richText);
		} else if (branchRef.isLocalBranch()) {
			RefNameProvider refNameProvider = refContext.getAdapter(RefNameProvider.class);
			boolean omitPath = refContext.getAdapter(WorkingState.class) != null;
			String auxCommand = null;
			if (refNameProvider != null) {
				auxCommand = refNameProvider.getPrefix();
			}

			appendTrackingDetails(branchRef, this, auxCommand, omitPath, richText);
		} else if (branchRef.isOtherRef()) {
			appendRefName(branchRef, richText);
		}

		if (extension != null) {
			extension.appendTo(richText);
		}
	}

	@Override
	protected void addDetails(@NotNull List rowPartList, @NotNull RowCollector rowCollector) {
		rowPartList.add(new RefEntryLine(this));
		rowPartList.add(new TrackedBranchLine(this));
		rowPartList.add(new PushTargetLine(this));
		rowPartList.add(new TrackingStateLine(this));

		super.addDetails(rowPartList, rowCollector);

		Tag tag = getTag();
		if (tag != null) {
			rowPartList.add(createRow("Tag Message", StringUtil.trimToNull(Encoding.normalize(StringUtil.nullToEmpty(getTagMessage()), Encoding.DEFAULT))));
			rowPartList.add(createDateRow("Tag Date", tag.getDate(), rowCollector));
			rowPartList.add(createRow("Tagger", formatPerson(tag.getTaggerName(), tag.getTaggerEmail())));
		}
		rowPartList.add(new CommitInfoLine(this));
		rowPartList.add(new SvnRepositoryLine(this));

		if (this.extension != null) {
			extension.addDetails(rowPartList, rowCollector);
		}
	}

	@Override
	@Nullable
	public synchronized String getSortKey() {
		BranchRef2 branchRef = refEntry.getRef();
		StringBuilder sb = new StringBuilder();
		sb.append(branchRef.getName());
		if (branchRef.isTag()) {
			String tagMessage = getTagMessage();
			if (tagMessage != null) {
				sb.append('\u0000');
				sb.append(tagMessage);
			}
		}
		return sb.toString();
	}

	public boolean isTracked() {
		return tracked;
	}

	public String getShortName() {
		return refEntry.getRef().getShortName();
	}

	@Nullable
	public synchronized BranchExtension getExtension() {
		return extension;
	}

	public synchronized void setExtension(@Nullable BranchExtension extension) {
		this.extension = extension;
	}

	public boolean isAhead() {
		if (getTrackedBranch() == null) {
			return true;
		} else {
			synchronized (this) {
				Integer aheadCount = getAheadCount();
				Integer behindCount = getBehindCount();
				if (aheadCount == null || behindCount == null) {
					return true;
				}

				return aheadCount > 0;
			}
		}
	}

	@NotNull
	public BranchRef2 getBranch() {
		return refEntry.getRef();
	}

	@NotNull
	public HeadRef getRefEntry() {
		return refEntry;
	}

	/**
	 * @return The number of commits ahead, or null if not known.
	 */
	@Nullable
	public synchronized Integer getAheadCount() {
		return aheadCount;
	}

	/**
	 * @return The number of commits behind, or null if not known.
	 */
	@Nullable
	public synchronized Integer getBehindCount() {
		return behindCount;
	}

	@Nullable
	public synchronized BranchRef2 getUpstream() {
		return upstream;
	}

	@Nullable
	public BranchRef2 getTrackedBranch() {
		return trackedBranch;
	}

	@Nullable
	public BranchRef2 getPushTarget() {
		return pushTarget;
	}

	@Nullable
	public GitObjectId getTrackingInfo() {
		return trackingInfo;
	}

	@Nullable
	public SvnInfo getSvnInfo() {
		return svnInfo;
	}

	public synchronized TrackingStatus getTrackingStatus() {
		return trackingStatus;
	}

	synchronized void setTrackingCounts(@Nullable Integer aheadCount, @Nullable Integer behindCount, @Nullable BranchRef2 upstream) {
		this.aheadCount = aheadCount;
		this.behindCount = behindCount;
		this.upstream = upstream;
	}

	synchronized void setTrackingStatus(TrackingStatus trackingStatus) {
		this.trackingStatus = trackingStatus;
	}

	@Nullable
	public synchronized Tag getTag() {
		return tag;
	}

	@Nullable
	public synchronized String getTagMessage() {
		return tagMessage;
	}

	synchronized void setTag(@Nullable Tag tag, @Nullable String tagMessage) {
		this.tag = tag;
		if (tagMessage != null) {
			tagMessage = StringUtil.normalize(tagMessage);
		}
		this.tagMessage = tagMessage;
	}

	public synchronized boolean isSignedTag() {
		return signedTag;
	}

	synchronized void setSignedTag(boolean signedTag) {
		this.signedTag = signedTag;
	}

	private static void appendHead(HeadRef headRef, RichText richText) {
		richText.append("HEAD");

		String str = FormatUtil.formatCommitId(headRef.getCommit());
		richText.appendStyled(" (" + str + ")", Styles.infoStyle);
	}

	private static void appendBranchName(BranchRef2 branchRef, boolean localValue, @Nullable String prefix, boolean matchBreadCrumbText, RichText richText) {
		String branchName = branchRef.getName();
		BranchConfig branchConfig = branchRef.getBranchConfig();

		if (branchConfig != null) {

			String configFullName = Assertions.assertNotNull(branchConfig.getName());
			if (branchName.startsWith(configFullName + '/')) {
				branchName = branchName.substring(configFullName.length() + 1);
			}

			if (prefix != null && branchName.startsWith(prefix)) {
				branchName = branchName.substring(prefix.length());
				if (branchName.startsWith("/")) {
					branchName = branchName.substring(1);
				}
				localValue = true;
			}
		}

		int pos = branchName.lastIndexOf('/');
		String shortName;
		if (pos > 0) {
			if (!matchBreadCrumbText) {
				String cmd = branchName.substring(0, pos + 1);
				richText.appendStyled(cmd, Styles.infoStyle);
			}
			shortName = branchName.substring(pos + 1);
		} else {
			shortName = branchName;
		}

		if (localValue) {
			richText.appendStyled(shortName, Styles.infoStyle);
		} else {
			richText.append(shortName);
		}
	}

	private static void appendTagLabel(BranchRef2 branchRef, boolean hideSlashIfTrailing, BranchListEntry branchListEntry, RichText richText) {
		String tagMessage = StringUtil.trimToNull(branchListEntry.getTagMessage());
		if (tagMessage != null && tagMessage.contains("BEGIN PGP SIGNATURE") && tagMessage.contains("END PGP SIGNATURE")) {
			richText.append(SIGNED_PREFIX);
		}

		String tagName = branchRef.getName();
		int pos = tagName.lastIndexOf('/');
		if (pos > 0) {
			if (!hideSlashIfTrailing) {
				String beforeSlash = tagName.substring(0, pos + 1);
				richText.appendStyled(beforeSlash, Styles.infoStyle);
			}
			String afterSlash = tagName.substring(pos + 1);
			richText.append(afterSlash);
		} else {
			richText.append(tagName);
		}

		if (MAX_MESSAGE_LENGTH > 0 && tagMessage != null) {
			String sanitized = tagMessage
					.replace('\n', ' ')
					.replace('\t', ' ')
					.replace('\r', ' ');

			tagMessage = StringUtil.abbreviate(sanitized, MAX_MESSAGE_LENGTH);
			richText.appendStyled(" - " + tagMessage, Styles.infoStyle);
		}
	}

	private static void appendTrackingDetails(@NotNull BranchRef2 branchRef, @NotNull BranchListEntry branchListEntry, @Nullable String auxCommand, boolean shouldApplyHeaderStyle, @NotNull RichText richText) {
		if (branchListEntry.showSymbol) {
			richText.setBold(true);
		}

		String branchName = branchRef.getName();
		if (auxCommand != null && branchName.startsWith(auxCommand)) {
			branchName = branchName.substring(auxCommand.length());
			if (branchName.startsWith("/")) {
				branchName = branchName.substring(1);
			}
		}

		int pos = branchName.lastIndexOf('/');
		int sub = pos + 1;
		if (sub == 0) {
			richText.append(branchName);
		} else {
			if (!shouldApplyHeaderStyle) {
				String slashPrefix = branchName.substring(0, sub);
				richText.appendStyled(slashPrefix, Styles.infoStyle);
			}
			String shortName = branchName.substring(sub);
			richText.append(shortName);
		}

		richText.setBold(false);

		BranchRef2 trackedBranch;
		BranchRef2 upstream;
		Integer aheadCount;
		Integer behindCount;

		synchronized (branchListEntry) {
			aheadCount = branchListEntry.getAheadCount();
			behindCount = branchListEntry.getBehindCount();
			trackedBranch = branchListEntry.trackedBranch;
			upstream = branchListEntry.getUpstream();
		}

		if (branchListEntry.trackingInfo == null || aheadCount == null || behindCount == null) {
			BranchRef2 pushTarget = branchListEntry.pushTarget;
			if (pushTarget == null) {
				return;
			}

			String relativeBranch = relativeName(branchRef, pushTarget);
			richText.appendStyled(" ? " + relativeBranch, branchListEntry.trackedBranch == null
					? Styles.errorStyle
					: Styles.infoStyle
			);
		} else {
			boolean showUpstream = upstream != null && !Objects.equals(trackedBranch, upstream);

			if (showUpstream) {
				if (trackedBranch != null) {
					richText.append(" ");
					if (behindCount == 0) {
						richText.appendStyled("=", Styles.infoStyle);
					} else if (behindCount > 0 && behindCount != 0) {
						richText.appendStyled("<" + behindCount, new StyleKey(ColorBlend.NOTICE));
					}
				}
			} else {
				richText.append(" ");
				if (aheadCount == 0 && behindCount == 0) {
					richText.appendStyled("=", Styles.infoStyle);
				} else {
					if (aheadCount > 0) {
						richText.appendStyled(aheadCount + ">", Styles.aheadStyle);
					}

					if (behindCount > 0) {
						if (aheadCount > 0) {
							richText.append(" ");
						}

						if (behindCount != 0) {
							richText.appendStyled("<" + behindCount, Styles.behindStyle);
						}
					}
				}
			}

			if (trackedBranch != null) {
				String relativeName = relativeName(branchRef, trackedBranch);
				richText.appendStyled(" " + relativeName, Styles.infoStyle);
			}

			if (showUpstream && aheadCount != 0) {
				richText.appendStyled(" [", Styles.infoStyle);
				richText.appendStyled(aheadCount + ">", Styles.aheadStyle);
				richText.appendStyled(" " + upstream.getName() + "]", Styles.infoStyle);
			}
		}
	}

	private static void appendRefName(BranchRef2 branchRef, RichText richText) {
		String shortName = branchRef.getName();
		int pos = shortName.lastIndexOf('/');
		if (pos > 0) {
			String repository = shortName.substring(0, pos + 1);
			richText.appendStyled(repository, Styles.infoStyle);
			String cmd = shortName.substring(pos + 1);
			richText.append(cmd);
		} else {
			richText.append(shortName);
		}
	}

	private static String relativeName(@NotNull BranchRef2 branchRef, @NotNull BranchRef2 trackedBranch) {
		String remoteName = trackedBranch.getName();
		if (remoteName.endsWith('/' + branchRef.getName())) {
			return remoteName.substring(0, remoteName.length() - branchRef.getName().length() - 1);
		} else {
			return remoteName;
		}
	}

	private static void appendRemoteName(String shortName, String remoteName, RichText richText) {
		int index = remoteName.indexOf('/');
		if (index > 0 && Objects.equals(shortName, remoteName.substring(index + 1))) {
			richText.append(remoteName.substring(0, index));
			richText.appendStyled("/" + shortName, Styles.infoStyle);
		} else {
			richText.append(remoteName);
		}
	}
}
