/*
 * A FlagFilter whose flag is read with getSkipped and written with setSkipped on ViewOptions. It
 * is available only when FlagFilter allows it and isStyleOne is false. Matching and applying the
 * flag go to FlagFilter after a cast to RepositoryTracker.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SkippedFilter extends FlagFilter {
	SkippedFilter(ViewOptions vc, RepositoryTracker tracker, Context context) {
		super(vc, tracker, context);
	}

	@Override
	protected boolean isAvailable(ViewOptions vo) {
		return super.isAvailable(vo) && !vo.isStyleOne();
	}

	@Override
	protected boolean getFlag(ViewOptions vc) {
		return vc.getSkipped();
	}

	@Override
	protected void setFlag(ViewOptions vc, boolean value) {
		vc.setSkipped(value);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean matches(@NotNull Item item) {
		// The cast throws ClassCastException for an Item that is not a RepositoryTracker.
		return super.matchesTracker((RepositoryTracker) item);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void applyFlag(@NotNull Object owner) {
		super.applyFlagTo((RepositoryTracker) owner);
	}
}
