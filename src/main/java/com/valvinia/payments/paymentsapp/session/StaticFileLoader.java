/*
 * Fills StaticFileStore from three sources and tells a listener when the data is ready. load
 * resets the per-run flags, then runs one load method per file. Unless forceRefresh is set, the
 * five counted files first get their cached copy, or the bundled asset when that read fails, and
 * then a network fetch is queued. Each fetch callback stores the response, sets its flag, calls
 * notifyResult and writes the response back as JSON on a new thread. With forceRefresh,
 * notifyResult reports success once all five counted files have arrived, or reports the first
 * error; useCachedFiles switches everything to assets only.
 */
package com.valvinia.payments.paymentsapp.session;

import android.net.Uri;
import android.text.TextUtils;

import com.valvinia.payments.base.utils.FileUtils;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.FAQData;
import com.valvinia.payments.paymentsapp.entities.app.enums.StaticFileName;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.staticfile.AndroidStaticFile;
import com.valvinia.payments.paymentsapp.entities.staticfile.DonationsStaticFile;
import com.valvinia.payments.paymentsapp.entities.staticfile.Mutual;
import com.valvinia.payments.paymentsapp.entities.staticfile.NeemaStaticFile;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.KYCRegulationStaticFile;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.utils.AssetJsonLoader;
import com.valvinia.payments.paymentsapp.utils.CrashReporter;
import com.google.gson.Gson;

/**
 * Loads six static files into StaticFileStore: mutual, android, regulation, donations, FAQ and the
 * partner's (neema). Each one can come from bundled assets (the partner's has none), a local cache,
 * or the network. Successful fetches are written back to the cache.
 */
public class StaticFileLoader {

    /**
     * Static, so it applies to every loader. When true, each load method stores only the bundled
     * asset and returns without fetching, loadNeema does nothing, and load reports success at
     * once.
     */
    public static boolean useCachedFiles = false;

    /**
     * Set by load on every call. notifyResult clears it after reporting an error, so later
     * callbacks of the same run stay silent.
     */
    private LoadListener listener;
    /**
     * When true, load skips the cache and asset reads and leaves reporting to notifyResult; when
     * false, load reports success itself and notifyResult does nothing.
     */
    private boolean forceRefresh;
    private boolean pendingFlag;
    /**
     * Per-run flags set by each fetch's onData. notifyResult needs all five true for success, and
     * the neema file has no flag.
     */
    private boolean androidFileLoaded;
    private boolean mutualLoaded;
    private boolean regulationLoaded;
    private boolean donationsLoaded;
    /**
     * Set by any counted fetch's onRestError. Once it is true in a run, notifyResult can no longer
     * report success.
     */
    private boolean loadFailed;
    private boolean faqLoaded;


    /**
     * For a forced refresh, onSuccess fires after all counted files arrive and onError fires with
     * the first failure. Otherwise only onSuccess is used, called directly by load.
     */
    public interface LoadListener {
        void onSuccess();
        void onError(DefaultRestError error);
    }


    private void fetchMutual() {
        // The argument is the current Unix time in seconds cast to int, the same expression every
        // fetch here uses. For example, 1,700,000,000,000 ms becomes 1,700,000,000, which is below
        // the int limit of 2,147,483,647.
        ApiClientFactory.getStaticFileApi()
                .fetchMutualFile((int) (System.currentTimeMillis()/1000))
                .enqueue(new NetworkCallback<Mutual>() {
                    @Override
                    public void onRestError(DefaultRestError error) {
                        // The flag is set before notifyResult so that the error branch there is
                        // taken. Only this file also sends a crash report on failure.
                        loadFailed = true;
                        notifyResult(error);
                        CrashReporter.dispatcher.report(CrashReporter.CrashType.MUTUAL_FILE_LOADED_FAILED);
                    }

                    @Override
                    public void onData(Mutual value) {
                        // The order is store, then flag, then notify, so a listener told of
                        // success finds this file already in StaticFileStore.
                        StaticFileStore.setMutual(value);
                        mutualLoaded = true;
                        notifyResult(null);
                        // The cache write runs on its own thread and may finish after success was
                        // reported, so the file on disk can lag the store. getBytes uses the
                        // platform default charset.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String json = new Gson().toJson(value);
                                FileUtils.writeFileAsync(StaticFileName.Mutual.getName(), PaymentsApp.getInstance(), json.getBytes(), false);
                            }
                        }).start();

                    }
                });
    }

    /**
     * Same flow as fetchMutual for the Android file, without the crash report on failure.
     */
    private void fetchAndroidFile() {
        ApiClientFactory.getStaticFileApi()
            .fetchAndroidStaticFile((int) (System.currentTimeMillis()/1000))
            .enqueue(new NetworkCallback<AndroidStaticFile>() {
                @Override
                public void onRestError(DefaultRestError error) {
                    loadFailed = true;
                    notifyResult(error);
                }

                @Override
                public void onData(AndroidStaticFile value) {
                    StaticFileStore.setAndroidFile(value);
                    androidFileLoaded = true;
                    notifyResult(null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String json = new Gson().toJson(value);
                            FileUtils.writeFileAsync(StaticFileName.AndroidStaticFile.getName(), PaymentsApp.getInstance(), json.getBytes(), false);
                        }
                    }).start();
                }
            });
    }

    /**
     * synchronized so that checking the flags and clearing the listener happen as one step when
     * several callbacks report. Nothing happens unless a forced refresh is running with a listener
     * set. With four files in and one still pending, neither branch matches and the call returns
     * without reporting.
     */
    private synchronized void notifyResult(DefaultRestError error) {
        if(forceRefresh && listener != null) {
            if(!loadFailed && androidFileLoaded && mutualLoaded && regulationLoaded && donationsLoaded && faqLoaded) {
                listener.onSuccess();
            } else if(loadFailed){
               listener.onError(error);
               // Dropping the listener means a second failure in the same run is not reported
               // again.
               listener = null;
            }
        }
    }

    /**
     * Returns null when the cache file is empty or when reading or parsing throws, which lets
     * loadDonations fall back to the asset. The other cache readers below work the same way for
     * their own file.
     */
    private DonationsStaticFile readDonationsFromCache() {
        DonationsStaticFile staticFileResponse = null;

        try {
            String fileString = FileUtils.readFileAsString(PaymentsApp.getInstance(), StaticFileName.DonationsStaticFile.getName());
            if (!TextUtils.isEmpty(fileString)) {
                staticFileResponse = new Gson().fromJson(fileString, DonationsStaticFile.class);
            }
        } catch (Exception e) {
        }

        return staticFileResponse;
    }

    private FAQData readFaqFromCache() {
        FAQData staticFileResponse = null;

        try {
            String fileString = FileUtils.readFileAsString(PaymentsApp.getInstance(), StaticFileName.FAQ.getName());
            if (!TextUtils.isEmpty(fileString)) {
                staticFileResponse = new Gson().fromJson(fileString, FAQData.class);
            }
        } catch (Exception e) {
        }

        return staticFileResponse;
    }

    private Mutual readMutualFromCache() {
        Mutual staticFileResponse = null;

        try {
            String fileString = FileUtils.readFileAsString(PaymentsApp.getInstance(), StaticFileName.Mutual.getName());
            if (!TextUtils.isEmpty(fileString)) {
                staticFileResponse = new Gson().fromJson(fileString, Mutual.class);
            }
        } catch (Exception e) {
        }

        return staticFileResponse;
    }

    private KYCRegulationStaticFile readRegulationFromCache() {
        KYCRegulationStaticFile staticFileResponse = null;

        try {
            String fileString = FileUtils.readFileAsString(PaymentsApp.getInstance(), StaticFileName.Regulation.getName());
            if (!TextUtils.isEmpty(fileString)) {
                staticFileResponse = new Gson().fromJson(fileString, KYCRegulationStaticFile.class);
            }
        } catch (Exception e) {
        }

        return staticFileResponse;
    }

    private AndroidStaticFile readAndroidFileFromCache() {
        AndroidStaticFile staticFileResponse = null;

        try {
            String fileString = FileUtils.readFileAsString(PaymentsApp.getInstance(), StaticFileName.AndroidStaticFile.getName());
            if (!TextUtils.isEmpty(fileString)) {
                staticFileResponse = new Gson().fromJson(fileString, AndroidStaticFile.class);
            }
        } catch (Exception e) {
        }

        return staticFileResponse;
    }

    /**
     * Same flow as fetchMutual for the donations file: its flag and error both feed notifyResult.
     */
    private void fetchDonations() {
        ApiClientFactory.getStaticFileApi()
                .fetchDonationsFile((int) (System.currentTimeMillis()/1000))
                .enqueue(new NetworkCallback<DonationsStaticFile>() {
                    @Override
                    public void onRestError(DefaultRestError error) {
                        loadFailed = true;
                        notifyResult(error);
                    }

                    @Override
                    public void onData(DonationsStaticFile file) {
                        StaticFileStore.setDonations(file);
                        donationsLoaded = true;
                        notifyResult(null);
                        new Thread(() -> {
                            String json = new Gson().toJson(file);
                            FileUtils.writeFileAsync(StaticFileName.DonationsStaticFile.getName(), PaymentsApp.getInstance(), json.getBytes(), false);
                        }).start();
                    }
                });
    }

    /**
     * Reads the bundled asset through AssetJsonLoader and returns null if that throws, so a load
     * method can store null when both the cache and the asset fail. The other asset readers below
     * follow the same pattern.
     */
    private DonationsStaticFile readDonationsFromStore() {
        DonationsStaticFile file = null;
        try {
            file = AssetJsonLoader.loadJson(PaymentsApp.getInstance(),
                    StaticFileName.DonationsStaticFile, DonationsStaticFile.class);
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * This reads the asset named by StaticFileName.FAQ.
     */
    private FAQData readFaqFromStore() {
        FAQData data = null;
        try {
            data = AssetJsonLoader.loadJson(PaymentsApp.getInstance(),
                    StaticFileName.FAQ, FAQData.class);
        } catch (Exception e) {
        }
        return data;
    }

    private Mutual readMutualFromStore() {
        Mutual data = null;
        try {
            data = AssetJsonLoader.loadJson(PaymentsApp.getInstance(),
                    StaticFileName.Mutual, Mutual.class);
        } catch (Exception e) {
        }
        return data;
    }

    private KYCRegulationStaticFile readRegulationFromStore() {
        KYCRegulationStaticFile file = null;
        try {
            file = AssetJsonLoader.loadJson(PaymentsApp.getInstance(),
                    StaticFileName.Regulation, KYCRegulationStaticFile.class);
        } catch (Exception e) {
        }
        return file;
    }

    private AndroidStaticFile readAndroidFileFromStore() {
        AndroidStaticFile file = null;
        try {
            file = AssetJsonLoader.loadJson(PaymentsApp.getInstance(),
                    StaticFileName.AndroidStaticFile, AndroidStaticFile.class);
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * Same flow as fetchMutual for the regulation file, stored through setKycRegulation.
     */
    private void fetchRegulation() {
        ApiClientFactory.getStaticFileApi()
                .fetchKycRegulation((int) (System.currentTimeMillis()/1000))
                .enqueue(new NetworkCallback<KYCRegulationStaticFile>() {
                    @Override
                    public void onRestError(DefaultRestError error) {
                        loadFailed = true;
                        notifyResult(error);
                    }

                    @Override
                    public void onData(KYCRegulationStaticFile file) {
                        StaticFileStore.setKycRegulation(file);
                        regulationLoaded = true;
                        notifyResult(null);
                        new Thread(() -> {
                            String json = new Gson().toJson(file);
                            FileUtils.writeFileAsync(StaticFileName.Regulation.getName(),
                                    PaymentsApp.getInstance(), json.getBytes(), false);
                        }).start();
                    }
                });
    }

    /**
     * A failure here sets loadFailed, so a forced refresh reports the error through notifyResult.
     */
    private void fetchFaq() {
        ApiClientFactory.getStaticFileApi()
                .fetchFaq((int) (System.currentTimeMillis()/1000))
                .enqueue(new NetworkCallback<FAQData>() {
                    @Override
                    public void onRestError(DefaultRestError error) {
                        loadFailed = true;
                        notifyResult(error);
                    }

                    @Override
                    public void onData(FAQData value) {
                        StaticFileStore.setFaqData(value);
                        faqLoaded = true;
                        notifyResult(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String json = new Gson().toJson(value);
                                FileUtils.writeFileAsync(StaticFileName.FAQ.getName(), PaymentsApp.getInstance(), json.getBytes(), false);
                            }
                        }).start();
                    }
                });
    }

    /**
     * Resets the per-run flags before starting all loads. Without forceRefresh, the cached or asset data is
     * stored right away and success is reported immediately, while the network fetches still
     * update the store in the background.
     */
    public void load(LoadListener listener, boolean forceRefresh){
        // The listener and mode are replaced on every call. Callbacks from fetches queued by an
        // earlier call therefore report to the new listener and set the new run's flags.
        this.listener = listener;
        this.forceRefresh = forceRefresh;
        // The flags are cleared before any load method runs, since flags left true by an earlier
        // run would let notifyResult report success before this run's files arrive.
        loadFailed = false;

        androidFileLoaded = false;
        mutualLoaded =false;
        regulationLoaded = false;
        donationsLoaded = false;
        faqLoaded = false;
        pendingFlag = false;

        // Call order does not decide when results arrive: each fetch is asynchronous, and
        // notifyResult waits for all five flags in whatever order they come.
        loadMutual();
        loadAndroidFile();
        loadRegulation();
        loadDonations();
        loadFaq();
        loadNeema();

        // With useCachedFiles no fetch is queued, so success is reported here even for a forced
        // refresh. The listener is used directly on this path, so it must not be null. Example:
        // with forceRefresh false, cached data is stored and onSuccess runs here; with
        // forceRefresh true and useCachedFiles false, reporting is left to notifyResult.
        if(!this.forceRefresh || useCachedFiles) {
            this.listener.onSuccess();
        }
    }

    /**
     * Deletes the local copy for every StaticFileName by turning its absolute path into a Uri for
     * FileUtils.deleteFile. Afterwards, a non-forced load finds no cache and falls back to the
     * assets.
     */
    public void deleteAllFiles() {
        for (StaticFileName name : StaticFileName.values()) {
            Uri uri = Uri.parse(FileUtils.getFile(PaymentsApp.getInstance(),
                    name.getName(), false).getAbsolutePath());
            FileUtils.deleteFile(uri);
        }
    }

    /**
     * With useCachedFiles, only the asset is stored and nothing is fetched. Otherwise a non-forced
     * run stores the cache copy, or the asset when the cache read gives null, before fetching. A
     * forced run leaves the stored value untouched until the fetch returns.
     */
    public void loadRegulation() {
        if(useCachedFiles) {
            StaticFileStore.setKycRegulation(readRegulationFromStore());
            return;
        }
        if (!forceRefresh) {
            KYCRegulationStaticFile file = readRegulationFromCache();
            if(file == null) file = readRegulationFromStore();
            StaticFileStore.setKycRegulation(file);
        }
        fetchRegulation();
    }

    /**
     * Same three-way choice as loadRegulation, for the donations file.
     */
    public void loadDonations() {
        if(useCachedFiles) {
            StaticFileStore.setDonations(readDonationsFromStore());
            return;
        }
        if (!forceRefresh) {
            DonationsStaticFile file = readDonationsFromCache();
            if(file == null) file = readDonationsFromStore();
            StaticFileStore.setDonations(file);
        }
        fetchDonations();
    }

    /**
     * Same three-way choice as loadRegulation, for the FAQ data.
     */
    public void loadFaq() {
        if(useCachedFiles) {
            StaticFileStore.setFaqData(readFaqFromStore());
            return;
        }
        if (!forceRefresh) {
            FAQData data = readFaqFromCache();
            if(data == null) data = readFaqFromStore();
            StaticFileStore.setFaqData(data);
        }
        fetchFaq();
    }

    /**
     * Same three-way choice as loadRegulation; the value goes through setMutual, which runs init
     * on non-null data.
     */
    public void loadMutual(){
        if(useCachedFiles) {
            StaticFileStore.setMutual(readMutualFromStore());
            return;
        }
        if (!forceRefresh) {
            Mutual file = readMutualFromCache();
            if(file == null) file = readMutualFromStore();
            StaticFileStore.setMutual(file);
        }
        fetchMutual();
    }

    /**
     * The partner's file counts in no result: a failed fetch leaves the cached copy, if any.
     */
    public void loadNeema() {
        if (useCachedFiles) {
            return;
        }
        if (!forceRefresh) {
            // Unlike the other files, an empty or unreadable cache does not overwrite the value
            // already in the store.
            try {
                String fileString = FileUtils.readFileAsString(PaymentsApp.getInstance(), StaticFileName.NeemaStaticFile.getName());
                if (!TextUtils.isEmpty(fileString)) {
                    StaticFileStore.neema = new Gson().fromJson(fileString, NeemaStaticFile.class);
                }
            } catch (Exception e) {
            }
        }
        ApiClientFactory.getStaticFileApi()
                .fetchNeemaFile((int) (System.currentTimeMillis()/1000))
                .enqueue(new NetworkCallback<NeemaStaticFile>() {
                    @Override
                    public void onRestError(DefaultRestError error) {
                    }

                    @Override
                    public void onData(NeemaStaticFile file) {
                        // Assigned to the public field directly, since StaticFileStore has no
                        // setter for it. No flag is set and notifyResult is not called.
                        StaticFileStore.neema = file;
                        new Thread(() -> {
                            String json = new Gson().toJson(file);
                            FileUtils.writeFileAsync(StaticFileName.NeemaStaticFile.getName(), PaymentsApp.getInstance(), json.getBytes(), false);
                        }).start();
                    }
                });
    }

    /**
     * Same three-way choice as loadRegulation, for the Android file.
     */
    public void loadAndroidFile(){
        if(useCachedFiles) {
            StaticFileStore.setAndroidFile(readAndroidFileFromStore());
            return;
        }
        if (!forceRefresh) {
            AndroidStaticFile file = readAndroidFileFromCache();
            if(file == null) file = readAndroidFileFromStore();
            StaticFileStore.setAndroidFile(file);
        }
        fetchAndroidFile();
    }
}
