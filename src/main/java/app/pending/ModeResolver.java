package app.pending;

import android.content.Context;

import app.core.ExecutionGuard;
import app.provider3.Category;
import app.provider3.CheckResult;
import app.provider3.ProviderFactory;
import app.session.Status;

/**
 * Factory mapping install state and categories to results. createSettings asks a fresh
 * InstallMarker whether the device id changed and returns CHANGED or UNCHANGED. createProvider
 * turns a Category into a CheckResult: PRIMARY and SECONDARY get their matching results, and every
 * other value gets NO_MATCH.
 */
public final class ModeResolver implements ProviderFactory {
	private static int sequence;
	private static int cursor = 1;
	private static char[] table = {};
	private static boolean flagC = true;

	private static boolean flagB = true;

	@Override
	public final Status createSettings(Context context) {
		// A new instance each call means no cached answer carries over; after a change has been
		// recorded, the next call normally finds the stored id and returns UNCHANGED.
		if (new InstallMarker().checkAndMark(context)) {
			int i = (sequence + 89) % 128;
			cursor = i;
			int i1 = i % 2;
			ExecutionGuard.isBlocked();
			Status status = Status.CHANGED;
			int i2 = (sequence + 43) % 128;
			cursor = i2;
			int i3 = i2 % 2;
			return status;
		}
		ExecutionGuard.isBlocked();
		return Status.UNCHANGED;
	}

	@Override
	public final CheckResult createProvider(Category category) {
		ExecutionGuard.isBlocked();
		// Switching on an enum, a null category throws NullPointerException before any case runs.
		switch (category) {
			case PRIMARY:
				ExecutionGuard.isBlocked();
				CheckResult checkResult = CheckResult.PRIMARY_MATCH;
				int i = (sequence + 107) % 128;
				cursor = i;
				// 1 % 0 throws for an even counter
				if ((1 % (i % 2 != 0 ? 1 : 0)) != 0) {
					return checkResult;
				}
				return checkResult;
			case SECONDARY:
				ExecutionGuard.isBlocked();
				return CheckResult.SECONDARY_MATCH;
			// Any category other than PRIMARY and SECONDARY lands here.
			default:
				ExecutionGuard.isBlocked();
				CheckResult checkResult2 = CheckResult.NO_MATCH;
				int i2 = (cursor + 21) % 128;
				sequence = i2;
				int i3 = i2 % 2;
				return checkResult2;
		}
	}
}
