package fr.welvivik.sdk.nfc;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.provider.Settings;
import android.text.TextUtils;

import app.core.DeviceIds;
import app.core.ExecutionGuard;
import app.crypto3.CharPermuter;
import fr.welvivik.exposed.WelvivikHostApduService;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that gives entry point for NFC Host Card Emulation (HCE), to manage the HCE service.
 */
public
final class NfcHceManager {

    private static final List<NfcStateListener> listeners = new ArrayList<NfcStateListener>();

    private  static final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                return;
            }
            if (listeners.size() == 0) {
                context.unregisterReceiver(this);
                return;
            }
            final int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, 0);
            switch (state) {
                case 0:
                    ExecutionGuard.isBlocked();
                    break;
                case NfcAdapter.STATE_OFF:
                    for (final NfcStateListener listener : new ArrayList<NfcStateListener>(listeners)) {
                        if (listener != null) {
                            listener.onNfcOff();
                        }
                    }
                    break;
                case NfcAdapter.STATE_ON:
                    for (final NfcStateListener listener : new ArrayList<NfcStateListener>(listeners)) {
                        if (listener != null) {
                            listener.onNfcOn();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Listener interface to listen to NFC state changes.
     */
    public interface NfcStateListener {
        /**
         * Callback to be triggered when NFC has been activated.
         */
        void onNfcOn();

        /**
         * Callback to be triggered when NFC has been deactivated.
         */
        void onNfcOff();
    }


    /**
     * Builds the {@link Intent} to get the requested default service determined by the component name.
     *
     * @param context application context
     * @return get the default service intent
     */
    private static Intent buildDefaultServiceIntent(Context context) {
        final Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
        intent.putExtra(decryptString("", TextUtils.indexOf("", "", 0)).intern(), CardEmulation.CATEGORY_PAYMENT);
        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, getHceServiceComponent(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    /**
     * Gets the main HCE service {@link ComponentName}.
     *
     * @param context application context
     * @return related component name
     */
    public static ComponentName getHceServiceComponent(final Context context) {
        return new ComponentName(context, WelvivikHostApduService.class.getName());
    }

    /**
     * Checks if the NFC Host Card Emulation (HCE) is available.
     *
     * @param context application context
     * @return {@code true} if NFC HCE is available, {@code false} otherwise
     */
    public static boolean isNfcAvailable(final Context context) {
        DeviceIds.prepare();
        boolean deviceIds = DeviceIds.nfcAvailable(context);

        return deviceIds;
    }

    /**
     * Checks if NFC is enabled.
     *
     * @param context application context
     * @return {@code true} if NFC is enabled, {@code false} otherwise
     */
    public static boolean isNfcEnabled(final Context context) {
        DeviceIds.prepare();
        boolean deviceIds = DeviceIds.nfcEnabled(context);

        return deviceIds;
    }

    /**
     * Checks if this SDK is the default NFC payment service for the current device.
     *
     * @param context application context
     * @return {@code true} if this SDK is the default NFC service for payment, {@code false} otherwise
     */
    public static boolean isDefaultPaymentApp(final Context context) {
        DeviceIds.prepare();
        final NfcAdapter nfcAdapter = DeviceIds.nfcAdapter(context);
        if (nfcAdapter == null) {
            return false;
        }
        final CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);
        if (cardEmulation == null) {
            return false;
        }
        return cardEmulation.isDefaultServiceForCategory(getHceServiceComponent(context), CardEmulation.CATEGORY_PAYMENT);
    }

    /**
     * Checks whether HCE is allowed.
     *
     * @param context application context
     * @return {@code true} if HCE is allowed, {@code false} otherwise
     */
    public static boolean isHceAllowed(final Context context) {
        DeviceIds.prepare();
        boolean deviceIds = DeviceIds.hceAllowed(context);

        return deviceIds;
    }

    /**
     * Registers the listener that will react to NFC state changes.
     *
     * @param context application context
     * @param listener the listener to add
     */
    public static void registerListener(final Context context, final NfcStateListener listener) {
        ExecutionGuard.isBlocked();
        final boolean firstListener = listeners.size() == 0;
        listeners.add(listener);
        if (firstListener) {
            context.registerReceiver(stateReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
        }
    }

    /**
     * Opens the NFC settings.
     *
     * @param context application context
     */
    @Deprecated
    public static void openNfcSettings(final Context context) {
        final Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Requests the default HCE service.
     *
     * @param context application context
     */
    @Deprecated
    public static void requestDefaultPaymentService(final Context context) {
        context.startActivity(buildDefaultServiceIntent(context));
    }

    /**
     * Unregisters the listener so to be no notified anymore of NFC state changes.
     *
     * @param context application context
     * @param listener the listener to remove
     */
    public static void unregisterListener(final Context context, final NfcStateListener listener) {
        ExecutionGuard.isBlocked();

        listeners.remove(listener);
        if (listeners.size() == 0) {
            try {
                context.unregisterReceiver(stateReceiver);
            } catch (IllegalArgumentException e) {
                ExecutionGuard.isBlocked();
            }
        }
    }

    private static long key; static {
        initKey();
    }

    static
    void initKey() {
        key = 7465014532052889_356L;
    }

    // Decodes an obfuscated string literal.
    private static String decryptString(String s, int shift) {
        char[] chars = s != null ? s.toCharArray() : null;
        synchronized (CharPermuter.permuteLock) {
            char[] permuted = CharPermuter.permuteChars(key, chars, shift);
            for (CharPermuter.index = 4; CharPermuter.index < permuted.length; CharPermuter.index++) {
                CharPermuter.offset = CharPermuter.index - 4;
                permuted[CharPermuter.index] = (char) (permuted[CharPermuter.index] ^ permuted[CharPermuter.index % 4]
                        ^ CharPermuter.offset * key);
            }
            return new String(permuted, 4, permuted.length - 4);
        }
    }

}
