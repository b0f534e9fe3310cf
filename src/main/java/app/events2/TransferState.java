package app.events2;

/**
 * Where a wallet data transfer stands: paused, finished, cancelled or enabled, and the state of
 * what it carries.
 */
public class TransferState {
    private final boolean paused;
    private final boolean finished;
    private final boolean cancelled;
    private final boolean enabled;
    private final Content status;

    public TransferState(boolean paused, boolean finished, boolean cancelled, boolean enabled, Content status) {
        this.paused = paused;
        this.finished = finished;
        this.cancelled = cancelled;
        this.enabled = enabled;
        this.status = status;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Content getStatus() {
        return status;
    }

    /** The transferred content: ready to use, or at least well formed. */
    public static final class Content {
        private final boolean ready;
        private final boolean valid;

        public Content(boolean ready, boolean valid) {
            this.ready = ready;
            this.valid = valid;
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
