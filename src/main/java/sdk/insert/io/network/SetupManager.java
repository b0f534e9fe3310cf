/*
 * Runs the setup actions described by a JSON object: it splits them into init actions and other
 * actions, depending on which user, account, visitor and account identifiers the SDK currently
 * holds, then wraps each one in a SetupAction and invokes it. Commands for init actions are read
 * from the command event bus until one has arrived per init action and the enabled state is true;
 * they are then merged into one payload and sent as the init setup. Each other action's command is
 * sent on its own as soon as it arrives. Optional debug settings start a periodic upload of
 * buffered log messages. State is shared through the singleton: the init and enabled
 * BehaviorSubjects and the two action lists, which init creates and reset clears, so reset
 * requires init to have run first.
 */
package sdk.insert.io.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import sdk.insert.io.Insert;
import sdk.insert.io.actions.InsertCommand;
import sdk.insert.io.actions.InsertCommandsEventBus;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.logging.LogBuffer;
import sdk.insert.io.rx.callback.JsonSafeConsumer;
import sdk.insert.io.rx.callback.LambdaResourceSubscriber;
import sdk.insert.io.rx.callback.LambdaSubscriber;
import sdk.insert.io.utilities.MessageParser;
import sdk.insert.io.utilities.SystemInfo;

public final class SetupManager {

    private volatile static SetupManager instance;
    private BehaviorSubject<Boolean> readyState;
    private BehaviorSubject<Boolean> enabledState;
    private BehaviorSubject<Boolean> initState;

    private SetupManager() {
        // All three subjects start at false, and a BehaviorSubject replays its latest value to new
        // subscribers, so a late subscriber still sees the current state.
        initState = BehaviorSubject.createDefault(false);
        readyState = BehaviorSubject.createDefault(false);
        enabledState = BehaviorSubject.createDefault(false);
    }

    /**
     * Later commands overwrite earlier ones that have the same parameter name. For example,
     * commands carrying userAttr and visitorId give {"userAttr":{...},"visitorId":"..."}. An empty
     * list gives an empty object.
     */
    private JSONObject buildPayload(List<InsertCommand> array){
        JSONObject jsonObject = new JSONObject();
        for(InsertCommand insertCommand: array){
            jsonObject =  appendCommand(insertCommand, jsonObject);
        }
        return jsonObject;
    }

    /**
     * Only the first parameter of a command is used. A null command or a null or empty parameter
     * list returns the object unchanged, and a null object is replaced by a new one.
     */
    private JSONObject appendCommand(InsertCommand insertCommand, JSONObject jsonObject){

        if(jsonObject == null){
            jsonObject = new JSONObject();
        }

        InsertCommandsEventBus.Parameter param = null;

        if (insertCommand != null) {
            if (insertCommand.getParameters() != null) {
                if (insertCommand.getParameters().size() > 0) {
                    param = insertCommand.getParameters().get(0);
                }
            }
        }

            if (param != null) {
                try {

                    String key = param.getParameterName();
                    JSONObject paramValue = null;
                    String stringValue = null;

                    // A null parameter name throws NullPointerException in this string switch, and
                    // the JSONException handler below does not catch it.
                    switch (key){
                        case "userAttr":
                        case "accountAttr":
                        case "deviceInfo":
                            // The value of these three names is JSON text, which is parsed so that
                            // it nests as an object. Malformed text throws JSONException, which is
                            // logged, and the object is returned without that key.
                            paramValue =new JSONObject(param.getParameterValue());
                            break;
                        default:
                            stringValue = param.getParameterValue();
                            break;
                    }

                    if(paramValue != null){
                        jsonObject.put(param.getParameterName(),paramValue);
                    } else {
                        jsonObject.put(param.getParameterName(),param.getParameterValue());
                    }
                } catch (JSONException e) {
                    InsertLogger.e(e, e.getMessage());
                }
            }

        return jsonObject;
    }

    // Returns a copy of the actions without those whose JSON contains matchStr.
    private JsonArray filterActions(JsonArray layoutsRaw, String matchStr){
        // The match is a plain substring test on the serialized JSON, so it hits keys and values
        // anywhere in an action. A null or empty input gives an empty array, and an element that
        // is not an object throws from getAsJsonObject.
        JsonArray ret = new JsonArray();
        if (layoutsRaw != null && layoutsRaw.size() > 0) {
            for (int i = 0; i < layoutsRaw.size(); i += 1) {
                JsonObject layoutRaw = layoutsRaw.get(i).getAsJsonObject();
                if (!layoutRaw.toString().contains(matchStr)) {
                    ret.add(layoutRaw);
                }
            }
        }
        return ret;
    }

    private ArrayList<SetupAction> initSetupActions;
    private ArrayList<SetupAction> otherSetupActions;

    public static synchronized SetupManager getInstance()
    {
        if (instance == null)
        {
            instance = new SetupManager();
        }
        return instance;
    }

    /**
     * buffer(actions.size()) emits a batch only once that many commands with destination
     * "initSetupAction" have passed the filter, and firstOrError takes that first batch. For
     * example, with three init actions it waits for three commands.
     */
    private Single<List<InsertCommand>> awaitInitCommands(JsonArray actions){
        return InsertCommandsEventBus.getInstance().getCommandEventBus()
                .filter((InsertCommand insertCommand) -> insertCommand != null &&
                        insertCommand.getDestinationId() != null &&
                        insertCommand.getDestinationId().equals("initSetupAction"))
                .buffer(actions.size())
                .firstOrError();
    }

    /**
     * The destination is suffixed with the index i, the same index given to the matching
     * SetupAction in setup. Each matching command becomes its own non-init payload, sent on the io
     * scheduler.
     */
    private void subscribeOtherAction(int i){

        InsertCommandsEventBus.getInstance().getCommandEventBus()
                .filter((InsertCommand insertCommand) -> insertCommand != null &&
                        insertCommand.getDestinationId() != null &&
                        insertCommand.getDestinationId().equals("otherSetupAction"+Integer.toString(i)))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(LambdaSubscriber.create(insertCommand -> {
                    JSONObject jsonObject = appendCommand(insertCommand, new JSONObject());
                    sendPayload(jsonObject, false);
                }));
    }

    /**
     * Any exception from parsing or sending is logged and swallowed, and a null object sends
     * nothing.
     */
    private void  sendPayload(JSONObject jsonObject, boolean isInit){
        if (jsonObject != null) {
            try {
                okhttp3.RequestBody body = MessageParser.parse(jsonObject.toString());
                AuthController.getInstance().sendSetup(body, isInit);
            } catch (Exception e) {
                InsertLogger.e(e, e.getMessage());
            }
        }
    }

    // Moves the first action containing match from otherSets to initSets.
    private void moveActionContaining(JsonArray initSets,JsonArray  otherSets, String match){

        // Only the first matching action is moved. initSets must be non-null, because it is added
        // to without a check.
        if(otherSets != null && otherSets.size() > 0) {

            int ixToRemove = -1;

            for(int i=0; i <  otherSets.size(); i++){
                JsonObject setsRaw =  otherSets.get(i).getAsJsonObject();
                if(setsRaw.toString().contains(match)){
                    initSets.add(setsRaw);
                    ixToRemove = i;
                    break;
                }
            }

            if(ixToRemove != -1){
                otherSets.remove(ixToRemove);
            }
        }
    }

    /**
     * zip emits only after both sources succeed, whatever order they arrive in. If the enabled
     * state never becomes true, no init payload is sent.
     */
    private void processInitActions(JsonArray initSets){

        Single.zip(awaitInitCommands(initSets), awaitEnabled(), (List<InsertCommand> array, Boolean subscribed) -> {
            return buildPayload(array);
        })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(JsonSafeConsumer.create(jsonObject -> {
                    sendPayload(jsonObject,true);
                }));
    }

    /**
     * The casts throw ClassCastException if settings or debug is not a JSON object.
     */
    private void handleDebugSettings( JsonObject setUp){
        if(setUp.has("settings")){
            JsonObject settings = (JsonObject) setUp.get("settings");
            if(settings != null) {
                if (settings.has("debug")) {
                    JsonObject debug = (JsonObject) settings.get("debug");
                    if(debug != null){
                        if (debug.has("refreshInterval")) {
                            LogBuffer logBuffer = LogBuffer.getInstance();
                            logBuffer.setRefreshInterval(debug.get("refreshInterval").getAsInt());
                            logBuffer.clear();
                            logBuffer.setEnabled(true);
                            // refreshInterval is read as seconds. Every call to init whose
                            // settings carry refreshInterval starts another interval.
                            Observable.interval(logBuffer.getRefreshInterval(), TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io())
                            .subscribe(LambdaResourceSubscriber.create(new io.reactivex.functions.Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        // The messages are taken and then the buffer is cleared,
                                        // so each upload carries only the messages logged since
                                        // the previous tick.
                                        JSONArray logs = logBuffer.getMessages();
                                        logBuffer.clear();
                                        JSONObject info = SystemInfo.getInfo();
                                        jsonObject.put("messages", logs);
                                        jsonObject.put("info", info);
                                        AuthController.getInstance().sendDebugLogs(jsonObject);
                                    } catch (Exception e) {
                                        InsertLogger.e(e, e.getMessage());
                                    }
                                }
                            }));
                        }
                    }
                }
            }
        }
    }

    private void setup(JsonObject setUp){

        // The actions are moved before processInitActions runs, because awaitInitCommands sizes
        // its buffer from initSetUpsRaw. For example, one init action plus user data and an other
        // action mentioning userAttr gives two init actions and a buffer of two.
        handleDebugSettings(setUp);

        JsonArray setUpsRaw = (JsonArray)setUp.get("otherActions");
        JsonArray initSetUpsRaw =  (JsonArray)setUp.get("initActions");
        if (initSetUpsRaw == null) {
            initSetUpsRaw = new JsonArray();
        }

        if(Insert.getUserData() != null) {
            moveActionContaining(initSetUpsRaw,setUpsRaw, "userAttr");
        }
        if(Insert.getAccountData() != null) {
            moveActionContaining(initSetUpsRaw, setUpsRaw, "accountAttr");
        }

        if(Insert.getVisitorId() != null){
            moveActionContaining(initSetUpsRaw, setUpsRaw, "visitorId");
        }else{
            // Without a visitor id, every other action that mentions visitorId is dropped and not
            // moved. A null array becomes an empty one here.
            setUpsRaw = filterActions(setUpsRaw, "visitorId");
        }

        if(Insert.getAccountId() != null){
            moveActionContaining(initSetUpsRaw, setUpsRaw, "accountId");
        }else{
            setUpsRaw = filterActions(setUpsRaw, "accountId");
        }

        if(initSetUpsRaw != null && initSetUpsRaw.size() > 0){
            // The bus listener is set up before any init action is invoked.
            processInitActions(initSetUpsRaw);

            for(int i=0; i <  initSetUpsRaw.size(); i++){
                initSetupActions.add(new SetupAction((JsonObject) initSetUpsRaw.get(i), true));
                initSetupActions.get(initSetupActions.size()-1).invoke();
            }
        }else{
            // With no init actions there is nothing to wait for, so the init state is marked true
            // right away.
            initState.onNext(true);
        }

        if(setUpsRaw != null && setUpsRaw.size() > 0) {
            for (int i = 0; i < setUpsRaw.size(); i++) {
                // The subscription for index i is made before action i is invoked, and the same i
                // is passed to SetupAction.
                subscribeOtherAction(i);
                otherSetupActions.add(new SetupAction((JsonObject) setUpsRaw.get(i),false,i));
                otherSetupActions.get(otherSetupActions.size() - 1).invoke();
            }
        }
    }


    private Single<Boolean> awaitEnabled(){
        // Succeeds with the first true value, at once if the enabled state is already true, since
        // the BehaviorSubject replays its latest value.
        return getEnabledState().filter((Boolean enabled) -> enabled).firstOrError();
    }

    public void sendPushId(String pushId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the empty object is still sent.
            jsonObject.put("pushId", pushId);
        } catch (JSONException e) {
            InsertLogger.e(e, e.getMessage());
        }
        sendPayload(jsonObject, false);
    }

    public void init(JsonObject setUp) {
        // Fresh lists replace any from an earlier init, before setup fills them.
        initSetupActions = new ArrayList<>();
        otherSetupActions = new ArrayList<>();
        setup(setUp);
    }

    public void setEnabled(boolean value){
        enabledState.onNext(value);
    }

    public void reset(){
        // Only the init state and the action lists are reset. The enabled state keeps its value.
        initState.onNext(false);
        initSetupActions.clear();
        otherSetupActions.clear();
    }


    public BehaviorSubject<Boolean> getInitState() {
        return initState;
    }

    public BehaviorSubject<Boolean> getEnabledState() {
        return enabledState;
    }
}
