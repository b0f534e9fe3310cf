package sdk.insert.io.actions;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import com.trello.rxlifecycle2.LifecycleTransformer;

import sdk.insert.io.rx.ErrorConsumer;

/**
 * The bus the SDK's parts send commands on.
 */
public final class InsertCommandsEventBus {

    public static final class Parameter {
        private final String parameterName;
        private final String parameterValue;
        private final String valueType;

        public Parameter(String parameterName, String parameterValue) {
            this(parameterName, parameterValue, "string");
        }

        public Parameter(String parameterName, String parameterValue, String valueType) {
            this.parameterName = parameterName;
            this.parameterValue = parameterValue;
            this.valueType = valueType;
        }

        public String getValueType() {
            return valueType;
        }

        public String getParameterName() {
            return parameterName;
        }

        public String getParameterValue() {
            return parameterValue;
        }

        @Override
        public String toString() {
            return parameterName + "=" + parameterValue;
        }
    }

    private static final InsertCommandsEventBus INSTANCE = new InsertCommandsEventBus();

    private final FlowableProcessor<InsertCommand> bus = PublishProcessor.<InsertCommand>create().toSerialized();

    private InsertCommandsEventBus() {
    }

    public static InsertCommandsEventBus getInstance() {
        return INSTANCE;
    }

    public Flowable<InsertCommand> getCommandEventBus() {
        return bus;
    }

    public void post(InsertCommand command) {
        bus.onNext(command);
    }

    public Disposable subscribe(Predicate<InsertCommand> filter, Consumer<InsertCommand> consumer) {
        return bus.filter(filter).subscribe(consumer, new ErrorConsumer());
    }

    public Disposable subscribe(LifecycleTransformer<InsertCommand> lifecycle, Predicate<InsertCommand> filter,
                                Consumer<InsertCommand> consumer) {
        return bus.filter(filter).compose(lifecycle).subscribe(consumer, new ErrorConsumer());
    }
}
