package sdk.insert.io.actions;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import sdk.insert.io.R;
import sdk.insert.io.analytics.AnalyticsManager;
import sdk.insert.io.analytics.EventType;
import sdk.insert.io.analytics.Stamped;
import sdk.insert.io.network.responses.InsertModel;

/**
 * An insert shown full screen in InsertVisualActivity: its title, text and a closing button.
 */
public class VisualInsert extends InsertAction {

    /**
     * Tells the activity when the insert's closing animation has finished.
     */
    public static final class AnimationManager {
        private final BehaviorSubject<Boolean> finished = BehaviorSubject.createDefault(false);

        public Observable<Boolean> getFinishedAnimationObservable() {
            return finished;
        }

        void animateOut(View view) {
            view.animate().alpha(0f).setDuration(200).withEndAction(() -> finished.onNext(true)).start();
        }
    }

    private AnimationManager animationManager = new AnimationManager();

    public VisualInsert(InsertModel model) {
        super(model);
    }

    private volatile boolean timeoutCancelled;

    /**
     * Keeps the insert open past its display timeout, e.g. while its video plays.
     */
    public void cancelTimeout(boolean cancel) {
        timeoutCancelled = cancel;
    }

    public AnimationManager getAnimationManager() {
        return animationManager;
    }

    /**
     * Puts the insert's content into the activity; the button sends the close command that the
     * activity waits for.
     */
    public void show(Activity activity, Stamped showing) {
        animationManager = new AnimationManager();
        activity.setContentView(R.layout.insert_visual);
        final View root = activity.findViewById(R.id.insert_root);
        InsertActionConfiguration configuration = getConfiguration();
        ((TextView) activity.findViewById(R.id.insert_title)).setText(configuration.title);
        ((TextView) activity.findViewById(R.id.insert_text)).setText(configuration.text);
        TextView close = activity.findViewById(R.id.insert_close);
        if (configuration.buttonText != null) {
            close.setText(configuration.buttonText);
        }
        close.setOnClickListener(v -> {
            AnalyticsManager.send(EventType.INSERT_DISMISSED, showing);
            animationManager.animateOut(root);
            InsertCommandDispatcher.getInstance().dispatchCommand(InsertCommand.close(getId()), false);
        });
        AnalyticsManager.send(EventType.INSERT_SHOWN, showing);
    }
}
