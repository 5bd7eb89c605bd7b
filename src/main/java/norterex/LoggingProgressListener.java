/*
 * Progress callback for object counting. It discards file lists, messages and the finish signal,
 * and sends info text to LooseObjectChecker's log at debug level and errors at error level.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LoggingProgressListener implements FetchMode {
	
	@Override
	public void onFileList(@Nullable File file, @NotNull List list) {
	}
	
	@Override
	public void onMessage(@NotNull String s) {
	}
	
	@Override
	public void onFinished() {
	}
	
	@Override
	public void onInfo(@NotNull String s) {
		LooseObjectChecker.LOG.debug(s);
	}
	
	@Override
	public void onError(@NotNull String s) {
		LooseObjectChecker.LOG.error(s);
	}
}
