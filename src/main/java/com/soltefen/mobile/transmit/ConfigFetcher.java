/*
 * Fetches configuration in the background. fetch marks a run in progress and schedules a
 * FetchTask, which sends WorkRequest(2) with the agentInfo through a new ServiceContext. A runtime
 * failure calls the listener's onError. An unsuccessful response goes to onResult, while a
 * successful one only reloads configStore, when one was supplied, with no callback. inProgress is
 * shared by fetch, the task and isRunning.
 */
package com.soltefen.mobile.transmit;

import android.content.Context;

import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.transmit.response.ConfigResponse;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigFetcher {

    public interface ConfigListener{
        void onResult(boolean status,String message);
        void onError(Throwable t);
    }

    /**
     * Non-static, so it reads inProgress, agentInfo and configStore of the enclosing fetcher.
     */
    public class FetchTask implements Runnable{

        @ApiInternal
        public ServiceContext client;

        public ConfigListener callback;

        public FetchTask(Context context,ConfigListener callback){
            this.callback = callback;
            client = new ServiceContext(context);
        }

        @Override
        public void run() {
            ConfigResponse res;
            try {
                res = client.execute(new WorkRequest(2),agentInfo);
            } catch (RuntimeException e) {
                inProgress.set(false);
                callback.onError(e);
                return;
            }
            // Cleared before the callback runs, so a callback may call fetch again. If execute
            // throws, it is cleared and the callback hears of the error.
            inProgress.set(false);
            if(!res.isSuccessful()){
                callback.onResult(res.getStatus(),res.getMessage());
            } else {
                if(configStore!= null) {
                    configStore.reload();
                }
            }

        }
    }

    public final static Logger logger = LogFactory.getLogger(ConfigFetcher.class);

    public final TaskScheduler scheduler;

    public final ConfigStore configStore;

    public final AgentInfos.AgentInfo agentInfo;

    /**
     * Atomic because fetch sets it on the caller's thread while the task clears it on the thread
     * the scheduler runs it on.
     */
    public final AtomicBoolean inProgress = new AtomicBoolean(false);

    public ConfigFetcher(TaskScheduler scheduler,ConfigStore configStore,AgentInfos.AgentInfo agentInfo){
        this.scheduler = scheduler;
        this.configStore = configStore;
        this.agentInfo = agentInfo;
    }

    /**
     * Sets inProgress before scheduling; a failed schedule reports through onError and clears
     * inProgress.
     */
    public void fetch(ConfigListener callback,Context context){
        // Set without checking its current value, so overlapping calls are not refused here;
        // isRunning shows whether a fetch is pending.
        inProgress.set(true);
        try {
            scheduler.schedule(new FetchTask(context,callback), TaskScheduler.ExecutionMode.Service, false,0L);
        } catch (TaskScheduledException tse){
            inProgress.set(false);
            logger.log('e', "Failed to fetch configuration", tse, new Object[0]);
            callback.onError(tse);
        }
    }

    public boolean isRunning(){
        return inProgress.get();
    }
}
