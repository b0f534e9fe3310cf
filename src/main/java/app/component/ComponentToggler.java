/*
 * Keeps the set of AuthProvider kinds whose Android components are switched on, worked out from a
 * list of ComponentInfo entries. load fills that list from a Request's key/value pairs and may set
 * the active flag. setComponents takes the list straight from an array. Both then call hasChanged,
 * which runs updateComponent for three fixed AuthProvider constants. updateComponent enables or
 * disables each component through PackageManager and records it in enabledItems. isEnabled,
 * isActive and dispatchEvents only reflect the result of the last load or setComponents call. The
 * static counters sequence and sequenceBase are shared by every instance.
 */
package app.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.view.View;

import app.check2.ProviderSetup;
import app.core.ExecutionGuard;
import app.crypto3.IndexState;
import u2.error.ApiException;
import u2.error.Request;
import app.expiry.AuthProvider;
import app.expiry.ComponentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ComponentToggler {

    /**
     * Replaced as a whole by load or setComponents and never edited in place here; after
     * setComponents it is a fixed-size view over the caller's array.
     */
    private List<ComponentInfo> components = new ArrayList<>();
    /**
     * Kept in step with the PackageManager calls made by updateComponent; hasChanged compares a
     * snapshot taken before an update with the set after it.
     */
    private final Set<AuthProvider> enabledItems = new HashSet<>();
    /**
     * Set by load when a request value matches the second decoded marker; cleared at the start of
     * both load and setComponents.
     */
    private boolean active;

    // Key of the block cipher used by decodeString.
    private static char keyA = '\u0ab9';
    private static char keyB = '\u19df';
    private static char keyC = '\u46f7';
    private static char keyD = '\u9839';

    ComponentToggler() {}

    /**
     * Asks type whether it applies to the given list. If it does, the type is added to
     * enabledItems and its component is enabled; otherwise the type is removed and its component
     * disabled, so the set and the component state move together.
     */
    private void updateComponent(
            final Context context,
            final AuthProvider type,
            final List<ComponentInfo> components) {
        if (type.isEnabledFor(components)) {
            sequenceBase = (sequence + 33) % 128;
            if (sequenceBase % 2 != 0) {
                ExecutionGuard.check();
                enabledItems.add(type);
                enableComponent(context, type);
                return;
            }
            ExecutionGuard.check();
            enabledItems.add(type);
            enableComponent(context, type);
            throw null;
        }
        ExecutionGuard.check();
        enabledItems.remove(type);
        disableComponent(context, type);
        sequence = (sequenceBase + 71) % 128;
    }

    /**
     * Uses DONT_KILL_APP so the running process is not killed when the component changes. A type
     * with no component class is a no-op. Being static, it never touches enabledItems.
     */
    public static void disableComponent(final Context context, final AuthProvider type) {
        sequenceBase = (sequence + 15) % 128;
        final Class activity = type.getComponentClass();
        if (activity == null) {
            ExecutionGuard.check();
            return;
        }
        final PackageManager pm = context.getPackageManager();
        final ComponentName cm = new ComponentName(context, activity);
        final int state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        final int flags = PackageManager.DONT_KILL_APP;
        pm.setComponentEnabledSetting(cm, state, flags);
        sequence = (sequenceBase + 71) % 128;
        if (sequence % 2 != 0) {
            final int failure = 23 / 0;
        }
    }

    /**
     * Mirror of disableComponent that writes COMPONENT_ENABLED_STATE_ENABLED; like it, this method
     * leaves enabledItems alone.
     */
    public static void enableComponent(final Context context, final AuthProvider type) {
        sequence = (sequenceBase + 121) % 128;
        if (sequence % 2 == 0) {
            final Class activity = type.getComponentClass();
            if (activity == null) {
                ExecutionGuard.check();
                sequenceBase = (sequence + 11) % 128;
                if (sequenceBase % 2 != 0) {
                    return;
                }
                throw null;
            }
            final PackageManager pm = context.getPackageManager();
            final ComponentName cm = new ComponentName(context, activity);
            final int state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            final int flags = PackageManager.DONT_KILL_APP;
            pm.setComponentEnabledSetting(cm, state, flags);
            return;
        }
        type.getComponentClass();
        throw null;
    }

    // Rolling counters; their parity selects between code paths.
    private static int sequence = 0;
    private static int sequenceBase = 1;

    // Decrypts an embedded string pair by pair and keeps the first length chars.
    private static String decodeString(final String encoded, final int length) {
        final char[] ec = encoded != null ? encoded.toCharArray() : null;
        // IndexState.cursor serves as the loop index and is shared, so the whole pass must hold
        // IndexState.lock or concurrent calls would move each other's position.
        synchronized (IndexState.lock) {
            final char[] decoded = new char[ec.length];
            IndexState.cursor = 0;
            final char[] p = new char[2];
            // Input is consumed two chars at a time, so its length must be even; an odd length
            // would index one past the end when reading the second char.
            while (IndexState.cursor < ec.length) {
                final int pos = IndexState.cursor;
                p[0] = ec[pos];
                p[1] = ec[pos + 1];
                // sum starts from the same value for every pair, so each pair decodes
                // independently of the others.
                int sum = 58224;
                for (int i = 0; i < 16; i++) {
                    p[1] -= p[0] + sum ^ (p[0] << 4) + keyC ^ (p[0] >>> 5) + keyD;
                    p[0] -= p[1] + sum ^ (p[1] << 4) + keyA ^ (p[1] >>> 5) + keyB;
                    sum -= 40503;
                }
                decoded[pos] = p[0];
                decoded[pos + 1] = p[1];
                IndexState.cursor = pos + 2;
            }
            // Only the first length chars are returned; length must not exceed the decoded array
            // size or the String constructor throws.
            return new String(decoded, 0, length);
        }
    }


    /**
     * Walks every key in request and compares its value with two decoded markers. For the first
     * marker, the key becomes a ComponentInfo via fromKey; a null result is skipped, so unknown
     * keys are ignored. The second marker sets active. Returns whatever hasChanged reports.
     */
    final boolean load(final Context context, final Request request) throws ApiException {
        // Reset first, so a request without the second marker leaves the flag false.
        active = false;
        final List<ComponentInfo> components = new ArrayList<>();
        final Iterator<String> iterator = request.keys();
        sequence = (sequenceBase + 81) % 128;
        while (iterator.hasNext()) {
            final String key = iterator.next();
            if (request.getString(key).equals(
                    decodeString("", ImageFormat.getBitsPerPixel(0) + 12).intern())) {
                ExecutionGuard.check();
                final ComponentInfo component = ComponentInfo.fromKey(key);
                if (component != null) {
                    components.add(component);
                    sequence = (sequenceBase + 67) % 128;
                }
            } else if (request.getString(key)
                    .equals(decodeString("", View.getDefaultSize(0, 0) + 12).intern())) {
                sequenceBase = (sequence + 89) % 128;
                ExecutionGuard.check();
                active = true;
            }
        }
        // The list is assigned only after the loop, so an ApiException from getString midway keeps
        // the previous list in place.
        this.components = components;
        return hasChanged(context);
    }

    /**
     * Clears active, replaces the list with a fixed-size view over the array and re-evaluates
     * which components are enabled.
     */
    final boolean setComponents(final Context context, final ComponentInfo[] components) {
        sequenceBase = (sequence + 103) % 128;
        this.active = false;
        this.components = Arrays.asList(components);
        final boolean hasChanged = hasChanged(context);
        sequenceBase = (sequence + 85) % 128;
        if (sequenceBase % 2 != 0) {
            return hasChanged;
        }
        throw null;
    }

    private boolean hasChanged(final Context context) {
        // Copy taken before the three updates so the comparison sees the previous state. Example:
        // before {SETUP_COMPONENT}, after {SETUP_COMPONENT, DEFAULT_COMPONENT} gives true.
        final Set<AuthProvider> oldComponents = new HashSet<>(enabledItems);
        final List<ComponentInfo> components12 = components;
        updateComponent(context, AuthProvider.DEFAULT_COMPONENT, components12);
        updateComponent(context, AuthProvider.SETUP_COMPONENT, components12);
        updateComponent(context, AuthProvider.ADDITIONAL_COMPONENT, components12);
        // An empty snapshot always leads to false, so the first evaluation reports no change even
        // when it enabled components.
        if (oldComponents.size() != 0) {
            sequence = (sequenceBase + 55) % 128;
            if (sequence % 2 != 0) {
                oldComponents.equals(enabledItems);
                throw null;
            }
            if (!oldComponents.equals(enabledItems)) {
                return true;
            }
        }
        sequence = (sequenceBase + 43) % 128;
        return false;
    }

    public final boolean isActive() {
        sequence = (sequenceBase + 15) % 128;
        final boolean result = this.active;
        sequence = (sequenceBase + 113) % 128;
        if (sequence % 2 == 0) {
            return result;
        }
        throw null;
    }

    /**
     * Reports only whether type was in the set after the last evaluation; it does not query
     * PackageManager.
     */
    public final boolean isEnabled(final AuthProvider type) {
        sequence = (sequenceBase + 45) % 128;
        final boolean contains = enabledItems.contains(type);
        sequenceBase = (sequence + 69) % 128;
        if (sequenceBase % 2 != 0) {
            return contains;
        }
        throw null;
    }

    /**
     * Of all enabled kinds, only SETUP_COMPONENT triggers ProviderSetup.setUp. Because it iterates
     * a set, that call happens at most once per dispatch.
     */
    public final void dispatchEvents(final Context context) {
        sequence = (sequenceBase + 85) % 128;
        for (final AuthProvider authProvider : enabledItems) {
            sequenceBase = (sequence + 63) % 128;
            switch (authProvider) {
                case SETUP_COMPONENT:
                    ProviderSetup.setUp(context);
                    break;
                default:
                    break;
            }
        }
    }

}
