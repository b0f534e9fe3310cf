/*
 * Creates, encrypts and stores a per-installation identifier and hands the plain value to callers.
 * registerInstallation first converts any legacy plain "device_id" preference. It then either
 * generates a new id and stores its encrypted form under "installation_id", or decrypts or
 * migrates the value already stored. initialize wipes the preference keys and the keystore alias
 * before registering. It reports the result, or null on failure, to both the static listener set
 * by init and the per-call callback. init must run before getInstance, which otherwise returns
 * null.
 */
package com.valvinia.payments.paymentsapp.errors2;

import android.content.Context;

import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.DeviceIdErrorCode;
import com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.InstallationKey;
import com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.InstallationStoreCallback;
import com.valvinia.payments.paymentsapp.utils.keystore.DataBlocks;
import com.valvinia.payments.paymentsapp.utils.keystore.KeyStoreManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;

import org.json.JSONArray;

import static com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.isEncrypted;
import static com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.loadEncrypted;
import static com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.migratePlain;
import static com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.replaceEncrypted;
import static com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.storeEncrypted;

public class InstallationIdManager {
    private static InstallationIdManager instance;
    /**
     * Static, so the listener passed to the most recent init call serves every initialize call.
     */
    private static IdCallback listener;

    /**
     * Defaults to false; when true, a freshly generated id is saved through replaceEncrypted
     * instead of storeEncrypted.
     */
    private boolean forceNewStore;

    /**
     * Joins four random UUIDs with their dashes removed, so the id is always 4 × 32 = 128
     * hexadecimal characters.
     */
    private String generateInstallationId() {
        StringBuilder uuid = new StringBuilder();

        for (int i = 0; i < 4; i++) {
            String partialUuid = UUID.randomUUID().toString().replaceAll("-", "");
            uuid.append(partialUuid);
        }

        return uuid.toString();
    }

    public static InstallationIdManager getInstance() {
        return instance;
    }

    /**
     * Each call replaces the singleton, so a forceNewStore value set on the previous instance is
     * lost.
     */
    public static void init(IdCallback listener) {
        instance = new InstallationIdManager();
        InstallationIdManager.listener = listener;
    }

    @Deprecated
    private boolean migrateLegacyDeviceId(final Context context, final InstallationCallback listener) {
        // Only a legacy value that isEncrypted rejects is migrated; a missing or already encrypted
        // value returns true at once.
        String id = PreferenceStore.getString("device_id", null);
        if (id != null && !isEncrypted(id)) {
            KeyStoreManager keyStoreManager = new KeyStoreManager(context);
            DataBlocks dataBlocks;
            try {
                // The legacy value may be a JSON array of strings, which gives one DataBlocks
                // entry per element. If parsing fails, the whole string is used as a single
                // enabled block.
                JSONArray arr = new JSONArray(id);
                String[] strings = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    strings[i] = arr.getString(i);
                }
                dataBlocks = new DataBlocks(strings);
            } catch (Exception e) {
                dataBlocks = new DataBlocks(id);
                dataBlocks.setEnabled(true);
            }

            byte[] decrypt;
            try {
                // A null result or any exception is reported as MIGRATION_ERROR and returns false,
                // which makes registerInstallation stop without generating an id.
                decrypt = keyStoreManager.decrypt(KeyStoreManager.KeyOwner.DEVICE_LOGED, dataBlocks);
                if (decrypt == null) {
                    listener.onError(DeviceIdErrorCode.MIGRATION_ERROR, new NullPointerException("migration error"));
                    return false;
                }
            } catch (Exception e) {
                listener.onError(DeviceIdErrorCode.MIGRATION_ERROR, e);
                return false;
            }

            // On success the legacy key is removed and the encrypted form is saved. A store
            // failure reaches the caller as KEYSTORE_ERROR, whatever code the store reported.
            InstallationStoreCallback migrationListener = new InstallationStoreCallback() {
                @Override
                public void onSuccess(String installationId, String encryptedInstallationId) {
                    PreferenceStore.removeKey("device_id");
                    PreferenceStore.putString("installation_id", encryptedInstallationId);
                }

                @Override
                public void onError(DeviceIdErrorCode errorCode, Exception e) {
                    listener.onError(DeviceIdErrorCode.KEYSTORE_ERROR, e);
                }
            };

            // The decrypted legacy bytes, read as UTF-8, become the installation id itself, so a
            // migrated install keeps its old identifier.
            storeEncrypted(context, InstallationKey.INSTALLATION_ID, new String(decrypt, StandardCharsets.UTF_8), migrationListener);

            // We return false here if migration wasn't successfully executed.
            return (PreferenceStore.getString("installation_id", null) != null);
        }
        return true;
    }

    public void clearStoredIds(final Context context) {
        PreferenceStore.removeKey2(context, "device_id");
        PreferenceStore.removeKey2(context, "installation_id");
        // Keystore failures are swallowed, so this step never throws after the two preference keys
        // are removed.
        try {
            final KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // Deletes the Android keystore alias named after INSTALLATION_ID.
            ks.deleteEntry(InstallationKey.INSTALLATION_ID.toString());
        } catch (Exception ignore) {
        }
    }

    public void registerInstallation(final Context context, final InstallationCallback callback) {

        // Stops without any further callback when legacy migration returns false.
        if (!migrateLegacyDeviceId(context, callback)) {
            return;
        }

        String encryptedInstallationId = PreferenceStore.getString("installation_id", null);
        // With no stored value a new id is generated. forceNewStore only chooses which store
        // helper saves it, and both paths save the encrypted form before passing the plain id on.
        if (encryptedInstallationId == null) {
            String installationId = generateInstallationId();
            if (forceNewStore) {
                replaceEncrypted(context, InstallationKey.INSTALLATION_ID, installationId, new InstallationStoreCallback() {
                    @Override
                    public void onSuccess(String installationId, String encryptedInstallationId) {
                        PreferenceStore.putString("installation_id", encryptedInstallationId);
                        callback.onSuccess(installationId);
                    }

                    @Override
                    public void onError(DeviceIdErrorCode errorCode, Exception e) {
                        callback.onError(errorCode, e);
                    }
                });
            } else {
                storeEncrypted(context, InstallationKey.INSTALLATION_ID, installationId, new InstallationStoreCallback() {
                    @Override
                    public void onSuccess(String installationId, String encryptedInstallationId) {
                        PreferenceStore.putString("installation_id", encryptedInstallationId);
                        callback.onSuccess(installationId);
                    }

                    @Override
                    public void onError(DeviceIdErrorCode errorCode, Exception e) {
                        callback.onError(errorCode, e);
                    }
                });
            }
        } else {
            // An existing value is decrypted through loadEncrypted or, if it is still plain,
            // passed to migratePlain. In both cases the second argument of the helper's callback
            // is what reaches the caller.
            if (isEncrypted(encryptedInstallationId)) {
                loadEncrypted(context, InstallationKey.INSTALLATION_ID, encryptedInstallationId, new InstallationStoreCallback() {
                    @Override
                    public void onSuccess(String encryptedId, String installationId) {
                        callback.onSuccess(installationId);
                    }

                    @Override
                    public void onError(DeviceIdErrorCode errorCode, Exception e) {
                        callback.onError(errorCode, e);
                    }
                });
            } else {
                migratePlain(context, InstallationKey.INSTALLATION_ID, encryptedInstallationId, new InstallationStoreCallback() {
                    @Override
                    public void onSuccess(String encryptedId, String installationId) {
                        callback.onSuccess(installationId);
                    }

                    @Override
                    public void onError(DeviceIdErrorCode errorCode, Exception e) {
                        callback.onError(errorCode, e);
                    }
                });
            }
        }
    }

    public boolean getForceNewStore() {
        return forceNewStore;
    }

    public void initialize(final Context context, final IdCallback idCallback)
    {
        //always remove the installation id if existed.
        clearStoredIds(context);

        // Every outcome reaches both callbacks; a failure delivers null and drops the error code
        // and exception.
        registerInstallation(context, new InstallationCallback() {
            @Override
            public void onSuccess(String id)
            {
                if (listener != null)
                {
                    listener.onResult(id);
                }
                if (idCallback != null)
                {
                    idCallback.onResult(id);
                }
            }

            @Override
            public void onError(DeviceIdErrorCode errorCode, Exception e) {
                if (listener != null) {
                    listener.onResult(null);
                }

                if (idCallback != null)
                {
                    idCallback.onResult(null);
                }
            }
        });
    }

    /**
     * onSuccess receives the plain, unencrypted id.
     */
    public interface InstallationCallback {
        void onSuccess(String id);
        void onError(DeviceIdErrorCode errorCode, Exception e);
    }

    /**
     * Must be set before registerInstallation for a newly generated id to be saved through
     * replaceEncrypted.
     */
    public void setForceNewStore(boolean forceNewStore)
    {
        this.forceNewStore = forceNewStore;
    }

    /**
     * Receives the id, or null when registration fails.
     */
    public interface IdCallback {
        void onResult(String installationId);
    }
}
