package ui.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dynatrace.android.callback.Callback;

import core.cipher.CipherState;
import core.trace.Trace;
import fr.welvivik.sdk.Layouts;
import fr.welvivik.sdk.WalletConnection;

public final class SessionActivity extends AppCompatActivity {
    private static char[] cipherTable;
    private static char cipherSize;
    private static char[] secondaryTable;
    private static int secondaryKey;
    private static boolean keyReady;
    private static boolean tableReady;
    private static int flowCounter = 1;
    private static final SessionRegistry registry;
    private static int flowIndex;
    private CancellationSignal cancellationSignal;
    private long sessionId;
    private WalletConnection client;
    private boolean awaitingResult = true;

    static {
        initTables();
        registry = new SessionRegistry();
        int step = flowCounter + 25;
        flowIndex = step % 128;
        if ((step % 2 != 0 ? 96 : 89) != 89) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes a digraph-encoded string by shifting positions inside cipherTable
    private static String decode(int length, String input, byte offset) {
        char[] source = input != null ? input.toCharArray() : null;
        String result;
        synchronized (CipherState.LOCK) {
            char[] table = SessionActivity.cipherTable;
            char size = SessionActivity.cipherSize;
            char[] output = new char[length];
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (source[length] - offset);
            }
            if (length > 1) {
                CipherState.index = 0;
                while (true) {
                    int position = CipherState.index;
                    if (position >= length) {
                        break;
                    }
                    CipherState.first = source[position];
                    CipherState.second = source[CipherState.index + 1];
                    if (CipherState.first == CipherState.second) {
                        output[CipherState.index] = (char) (CipherState.first - offset);
                        output[CipherState.index + 1] = (char) (CipherState.second - offset);
                    } else {
                        CipherState.firstRow = CipherState.first / size;
                        CipherState.firstCol = CipherState.first % size;
                        CipherState.secondRow = CipherState.second / size;
                        CipherState.secondCol = CipherState.second % size;
                        if (CipherState.firstCol == CipherState.secondCol) {
                            CipherState.firstRow = (CipherState.firstRow + size - 1) % size;
                            CipherState.secondRow = (CipherState.secondRow + size - 1) % size;
                            int firstIndex = CipherState.firstRow * size + CipherState.firstCol;
                            int secondIndex = CipherState.secondRow * size + CipherState.secondCol;
                            int target = CipherState.index;
                            output[target] = table[firstIndex];
                            output[target + 1] = table[secondIndex];
                        } else if (CipherState.firstRow == CipherState.secondRow) {
                            CipherState.firstCol = (CipherState.firstCol + size - 1) % size;
                            CipherState.secondCol = (CipherState.secondCol + size - 1) % size;
                            int firstIndex = CipherState.firstRow * size + CipherState.firstCol;
                            int secondIndex = CipherState.secondRow * size + CipherState.secondCol;
                            int target = CipherState.index;
                            output[target] = table[firstIndex];
                            output[target + 1] = table[secondIndex];
                        } else {
                            int firstIndex = CipherState.firstRow * size + CipherState.secondCol;
                            int secondIndex = CipherState.secondRow * size + CipherState.firstCol;
                            int target = CipherState.index;
                            output[target] = table[firstIndex];
                            output[target + 1] = table[secondIndex];
                        }
                    }
                    CipherState.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    private void readIntent(Intent intent) {
        int step = flowCounter + 79;
        flowIndex = step % 128;
        if (step % 2 == 0) {
            if ((getIntent() == null ? 29 : 98) == 29) {
                Trace.mark();
                awaitingResult = false;
                finish();
            }
            int keyLength = 59 - (ViewConfiguration.getEdgeSlop() >> 16);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long id = sessionId = intent.getLongExtra(decode(keyLength,
                    "",
                    (byte) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 30)).intern(), -1L);
            if ((registry.resultFor(id) == null ? 0 : 1) == 0) {
                Trace.mark();
                awaitingResult = false;
                finish();
            }
            return;
        }
        getIntent();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static long getSessionId(SessionActivity activity) {
        int step = flowIndex + 111;
        int index = flowCounter = step % 128;
        int parity = step % 2;
        long id = activity.sessionId;
        int nextStep = index + 9;
        flowIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return id;
    }

    private void deliverResult() {
        int step = flowCounter + 119;
        int index = step % 128;
        flowIndex = index;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            boolean pending = awaitingResult;
            try {
                int failure = 4 / 0;
            } catch (Throwable e) {
                throw e;
            }
            if (!pending) {
                index += 17;
                flowCounter = index % 128;
                int parity = index % 2;
                return;
            }
        } else if (!awaitingResult) {
            index += 17;
            flowCounter = index % 128;
            int parity = index % 2;
            return;
        }
        Trace.mark();
        SessionActivity activity = this;
        new ResultListener() {
            private static int flowIndex;
            private static int flowCounter = 1;

            @Override
            public final void onResult(SessionStatus status, SessionResult result) {
                int counter = flowCounter;
                int step = ((counter | 0x15) << 1) - (counter ^ 0x15);
                flowIndex = step % 128;
                int parity = step % 2;
                ResultListener listener = SessionActivity.getRegistry().listenerFor(SessionActivity.getSessionId(activity));
                if ((listener != null ? 91 : 31) != 31) {
                    int current = flowCounter;
                    int nextStep = ((current | 0x4f) << 1) - (current ^ 0x4f);
                    flowIndex = nextStep % 128;
                    int nextParity = nextStep % 2;
                    SessionActivity.getRegistry().removeEntry(SessionActivity.getSessionId(activity));
                    activity.finish();
                    listener.onResult(status, result);
                    int lastStep = flowIndex + 40 - 1;
                    flowCounter = lastStep % 128;
                    int lastParity = lastStep % 2;
                }
                int finalStep = flowCounter + 20 - 1;
                flowIndex = finalStep % 128;
                if ((finalStep % 2 != 0 ? 81 : 48) == 48) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        };
        throw null;
    }

    static SessionRegistry getRegistry() {
        int counter = SessionActivity.flowCounter;
        int step = counter + 55;
        flowIndex = step % 128;
        SessionRegistry current;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            current = SessionActivity.registry;
            try {
                int failure = 72 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            current = SessionActivity.registry;
        }
        counter += 35;
        flowIndex = counter % 128;
        int parity = counter % 2;
        return current;
    }

    @Override
    protected final void attachBaseContext(Context context) {
        int step = flowIndex + 43;
        flowCounter = step % 128;
        int parity = step % 2;
        super.attachBaseContext(fr.welvivik.sdk.b0.ScreenContext.getInstance().wrap(context));
        int nextStep = flowCounter + 19;
        flowIndex = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public final void onBackPressed() {
        int step = flowIndex + 95;
        flowCounter = step % 128;
        int parity = step % 2;
        Trace.mark();
        SessionRegistry.SessionEntry entry = registry.removeEntry(sessionId);
        CancellationSignal signal = cancellationSignal;
        if ((signal != null ? 0 : 1) == 0) {
            int nextStep = flowIndex + 99;
            flowCounter = nextStep % 128;
            int nextParity = nextStep % 2;
            if (!signal.isCanceled()) {
                int cancelStep = flowCounter + 11;
                flowIndex = cancelStep % 128;
                if (cancelStep % 2 != 0) {
                    cancellationSignal.cancel();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                cancellationSignal.cancel();
            }
        }
        if ((entry != null ? 38 : 40) == 38) {
            entry.getListener().onResult(SessionStatus.CANCELLED, entry.getResult());
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected final void onCreate(Bundle bundle) {
        Callback.onCreate(this);
        int step = flowCounter + 45;
        flowIndex = step % 128;
        int parity = step % 2;
        Trace.mark();
        // show when locked, turn screen on, dismiss keyguard, keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(bundle);
        // secure window content
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // portrait is locked on every API level except 26
        if ((Build.VERSION.SDK_INT != 26 ? 0 : 1) != 1) {
            int nextStep = flowCounter + 81;
            flowIndex = nextStep % 128;
            if (nextStep % 2 != 0) {}
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        readIntent(getIntent());
        setContentView(Layouts.session);
        awaitingResult = true;
    }

    @Override
    protected final void onDestroy() {
        Callback.onDestroy(this);
        int step = flowCounter + 91;
        flowIndex = step % 128;
        if ((step % 2 != 0 ? 78 : 6) != 6) {
            super.onDestroy();
            Trace.mark();
            WalletConnection current = this.client;
            try {
                int failure = 63 / 0;
            } catch (Throwable e) {
                throw e;
            }
            if (current != null) {
                this.client.disconnect();
                this.client = null;
            }
        } else {
            super.onDestroy();
            Trace.mark();
            if ((this.client != null ? 13 : 82) == 13) {
                this.client.disconnect();
                this.client = null;
            }
        }
        CancellationSignal signal = cancellationSignal;
        if (signal != null) {
            signal.setOnCancelListener(null);
            int nextStep = flowIndex + 35;
            flowCounter = nextStep % 128;
            int parity = nextStep % 2;
        }
        registry.removeEntry(sessionId);
        cancellationSignal = null;
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        int step = flowCounter + 71;
        flowIndex = step % 128;
        int parity = step % 2;
        super.onNewIntent(intent);
        Trace.mark();
        awaitingResult = true;
        readIntent(intent);
        deliverResult();
        awaitingResult = false;
        int nextStep = flowIndex + 25;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    protected final void onPause() {
        Callback.onPause(this);
        int step = flowCounter + 73;
        flowIndex = step % 128;
        int parity = step % 2;
        super.onPause();
        Trace.mark();
        if (!awaitingResult) {
            int nextStep = flowIndex + 11;
            flowCounter = nextStep % 128;
            int nextParity = nextStep % 2;
            return;
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected final void onResume() {
        Callback.onResume(this);
        int step = flowCounter + 99;
        flowIndex = step % 128;
        int parity = step % 2;
        super.onResume();
        Trace.mark();
        if (!awaitingResult) {
            return;
        }
        if (client == null) {
            try {
                (client = new WalletConnection(this, null, null)).connect();
            } catch (fr.welvivik.sdk.exception.SdkException e) {
                Trace.mark();
                return;
            }
            int nextStep = flowCounter + 43;
            flowIndex = nextStep % 128;
            if ((nextStep % 2 != 0 ? 8 : 26) == 26) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    protected final void onStart() {
        Callback.onStart(this);
        int step = flowIndex + 35;
        flowCounter = step % 128;
        if ((step % 2 == 0 ? 27 : 22) == 22) {
            super.onStart();
            Trace.mark();
            if (!awaitingResult) {
                return;
            }
            overridePendingTransition(0, 0);
            int nextStep = flowCounter + 99;
            flowIndex = nextStep % 128;
            int parity = nextStep % 2;
            return;
        }
        super.onStart();
        Trace.mark();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    protected final void onStop() {
        Callback.onStop(this);
        int step = flowIndex + 79;
        flowCounter = step % 128;
        if ((step % 2 == 0 ? 70 : 4) != 70) {
            super.onStop();
            Trace.mark();
            return;
        }
        super.onStop();
        Trace.mark();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        int step = flowCounter + 105;
        flowIndex = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            super.onWindowFocusChanged(hasFocus);
            Trace.mark();
            if (!awaitingResult) {
                return;
            }
            if ((hasFocus ? 90 : 59) == 90) {
                deliverResult();
                awaitingResult = false;
            }
            int nextStep = flowIndex + 39;
            flowCounter = nextStep % 128;
            if (nextStep % 2 == 0) {
                try {
                    int failure = 73 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        Trace.mark();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static void initTables() {
        cipherTable = new char[]{};
        cipherSize = '\u0007';
        secondaryKey = 210;
        secondaryTable = new char[]{};
        tableReady = true;
        keyReady = true;
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }
}
