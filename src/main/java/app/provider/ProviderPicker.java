/*
 * Chooses one of two security checkers to install and reports its state as an AdState. resolve
 * builds both checkers and moves the one whose name matches a saved preference to the front. It
 * then asks each checker for a CheckResult and keeps the one with the lowest priority number,
 * stopping at the first READY one. That checker is installed, and its name is saved when it was
 * not already first. The chosen checker and its result are static fields guarded by one lock, so
 * every instance shares a single selection, and currentStatus reads it without starting a new
 * search.
 */
package app.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.ads.AdState;
import app.core.ExecutionGuard;
import app.crypto3.CipherTables;
import app.crypto3.FlagState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 安全提供商选择器，负责选择最佳的安全提供商。
 * 该类会检查和比较所有可用的安全提供商，并选择状态最佳的提供商。
 * 还使用SharedPreferences进行持久化以记住上一次使用的提供商。
 */
public final class ProviderPicker {
    // 当前选择的安全提供商实例
    private static SecurityChecker currentProvider;
    // 当前选择的提供商的状态结果
    private static CheckResult currentState;
    // 字符串解码所用的字符表
    private static char[] charTable;
    // 字符串解密所用的整数表
    private static int[] intTable;
    // 混淆用的计数器
    private static int seedCounter;
    // 用于同步的共享锁对象
    private static final Object lock;
    // 混淆用的计数器
    private static int stateCounter;

    static {
        stateCounter = 1;
        // The tables must be filled here, before any decodeText or decryptText call copies from
        // them.
        initTables();
        // The lock is created during class initialisation, so resolve and currentStatus can
        // synchronize on it from their first call.
        lock = new Object();
        int next = seedCounter + 95;
        stateCounter = next % 128;
        if (next % 2 == 0) {
            int trap = 60 / 0;
        }
    }

    public ProviderPicker() {
        decodeText("", new int[]{}, false).intern();
    }

    /**
     * 按照上次保存的首选提供商名称对提供商进行比较排序。
     * <p>
     * 排序逻辑：
     * 1. 如果providerA的名称与保存的名称相同，providerA排在前面
     * 2. 否则如果providerB的名称与保存的名称相同，providerB排在前面
     * 3. 如果都不满足上述条件，保持原有顺序
     *
     * @param savedName 保存的首选提供商名称
     * @param providerA 第一个安全提供商实例
     * @param providerB 第二个安全提供商实例
     * @return 如果providerA应该排在providerB之前返回负数，
     *         如果providerB应该排在providerA之前返回正数，
     *         如果相对顺序无关返回0
     */
    private static int comparePriority(String savedName, SecurityChecker providerA, SecurityChecker providerB) {
        // Only a checker whose name equals the saved one is ranked ahead. For example, with
        // providers [Alt, Hms] and Hms's name saved, comparing Alt with Hms returns 1, so the sort
        // moves Hms forward. A 0 means neither has priority over the other.
        if (!providerA.getName().equals(savedName)) {
            if (providerB.getName().equals(savedName)) {
                int next = stateCounter + 23;
                seedCounter = next % 128;
                return 1;  // providerB排在前面
            }
            return 0;  // 无特殊顺序，保持原有顺序
        }
        int next = seedCounter + 101;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            return -1;  // providerA排在前面
        }
        throw new NullPointerException();
    }

    /**
     * 从SharedPreferences读取上一次选择的提供商名称。
     *
     * @param context 安卓上下文，用于访问SharedPreferences
     * @return 保存的提供商名称，如果不存在则返回null
     */
    private static String readStoredValue(Context context) {
        int next = stateCounter + 113;
        seedCounter = next % 128;
        // The default of null is what tells buildProviders that no earlier choice exists.
        String value = context.getSharedPreferences(decryptText(new int[]{}, 47 - TextUtils.getTrimmedLength("")).intern(), 0)
                .getString(decodeText("", new int[]{}, false).intern(), null);
        int check = stateCounter + 75;
        seedCounter = check % 128;
        if (check % 2 == 0) {
            return value;
        }
        throw new NullPointerException();
    }

    /**
     * 将选择的提供商名称保存到SharedPreferences。
     * 使用commit()方法确保立即写入（同步操作）。
     *
     * @param context 安卓上下文，用于访问SharedPreferences
     * @param value   要保存的提供商名称或null（清除保存的值）
     */
    @SuppressLint("ApplySharedPref")
    private static void storeValue(Context context, String value) {
        int next = seedCounter + 77;
        stateCounter = next % 128;
        // 使用commit()而不是apply()确保立即写入
        context.getSharedPreferences(decryptText(new int[]{}, 47 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern(), 0).edit()
                .putString(decodeText("", new int[]{}, false).intern(), value).commit();
        int check = seedCounter + 125;
        stateCounter = check % 128;
        if (check % 2 != 0) {
            return;
        }
        throw new NullPointerException();
    }

    /**
     * 解析和选择最合适的安全提供商。
     * <p>
     * 解析过程：
     * 1. 检查是否已达到就绪状态（READY），是则直接返回当前提供商
     * 2. 创建所有可用的安全提供商实例，并按上次使用的提供商排序
     * 3. 遍历排序后的提供商，检查状态并记录状态最佳的提供商
     * 4. 一旦某个提供商达到就绪状态，若它不是列表中的第一个，则将其保存到偏好设置
     * 5. 安装选定的提供商
     *
     * @param context 安卓上下文，用于访问系统服务和配置
     * @return 成功时返回选定的安全提供商，失败时返回null
     */
    public final SecurityChecker resolve(Context context) {
        List<SecurityChecker> providerList;
        decodeText("", new int[]{}, false).intern();
        // 使用提供商锁确保线程安全
        synchronized (lock) {
            // 如果当前状态不是就绪状态（READY），则重新解析提供商
            if (currentState != CheckResult.READY) {
                ExecutionGuard.isBlocked();

                // 构建所有可用的安全提供商列表
                providerList = buildProviders(context);

                // 遍历所有提供商，选择状态最佳的
                for (SecurityChecker provider : providerList) {
                    // 检查提供商的安全状态
                    CheckResult status = provider.checkStatus(context);
                    // 尚无状态，或新提供商的优先级数值更小时，更新选择
                    if (currentState == null || currentState.priority() > status.priority()) {
                        // Only a strictly smaller priority replaces the earlier choice. On a tie,
                        // the checker met first, which is the one sorted to the front, is kept. A
                        // non-READY result from an earlier call also stays until something beats
                        // it.
                        currentState = status;
                        currentProvider = provider;

                        // 如果当前状态是就绪状态（READY），则停止搜索
                        if (status == CheckResult.READY) {
                            // 如果选择的不是列表中的第一个提供商，则保存当前选择的提供商
                            ExecutionGuard.isBlocked();
                            // Index 0 is the checker that already sorted first, either by matching
                            // the saved name or by keeping its built position. So only a READY
                            // checker found later in the list is written back, and next time the
                            // comparator moves it to the front.
                            if (providerList.indexOf(currentProvider) != 0) {
                                ExecutionGuard.isBlocked();
                                ProviderPicker.storeValue(context, currentProvider.getName());
                            } else {
                                ExecutionGuard.isBlocked();
                            }

                            // 安装选定的提供商
                            ExecutionGuard.isBlocked();
                            // Installation runs while the lock is held, so a concurrent resolve
                            // waits, then sees READY and returns without searching.
                            currentProvider.install(context);
                            // Leaving the loop here means later checkers are never asked for their
                            // status.
                            break;
                        }
                    }
                }
            }

            // 根据最终状态返回结果
            if (currentState != CheckResult.READY) {
                ExecutionGuard.isBlocked();
                // currentProvider may still hold the best non-READY checker at this point;
                // currentStatus is how callers read that state.
                return null;  // 没有找到合适的提供商
            }

            return currentProvider;
        }
    }

    /**
     * 构建所有可用的安全提供商列表，并按照上次使用的提供商排序。
     * <p>
     * 排序过程：
     * 1. 创建ArrayList集合以存储所有提供商
     * 2. 添加预定义的安全提供商：AltSecurityChecker和HmsSecurityChecker
     * 3. 从SharedPreferences读取上次使用的提供商名称
     * 4. 如果存在该名称，使用Collections.sort()将匹配的提供商排到前面
     *
     * @param context 安卓上下文，用于读取SharedPreferences
     * @return 排序后的安全提供商列表
     */
    private static List<SecurityChecker> buildProviders(Context context) {
        ExecutionGuard.isBlocked();

        // 创建提供商列表
        List<SecurityChecker> providers = new ArrayList<>();
        // 添加预定义的安全提供商
        providers.add(new AltSecurityChecker());
        // The order added here is the fallback order, Alt then Hms, used when no name is saved or
        // neither name matches it.
        providers.add(new HmsSecurityChecker());

        // 从SharedPreferences读取上次使用的提供商名称作为排序依据
        String lastUsedProvider = ProviderPicker.readStoredValue(context);

        // 如果有上次使用的提供商名称，则按照该名称排序
        if (lastUsedProvider != null) {
            int next = seedCounter + 73;
            stateCounter = next % 128;
            // Collections.sort is stable, so only the checker matching the saved name moves and
            // the others keep their relative order. A saved name equal to Hms's gives [Hms, Alt].
            Collections.sort(providers, (a, b) -> comparePriority(lastUsedProvider, a, b));
            if (next % 2 == 0) {
                int trap = 15 / 0;
            }
        }
        return providers;
    }

    /**
     * 获取当前选择的提供商的状态。
     * <p>
     * 根据提供商的实例类型和安全状态结果返回相应的AdState常量。
     * 调用此方法不会触发提供商选择。
     *
     * @return 当前提供商的状态（AdState枚举值）
     */
    public static AdState currentStatus() {
        synchronized (lock) {
            // resolve writes the provider and its state together under this same lock, so this
            // read never pairs a provider from one pass with a state from another.
            CheckResult state = currentState;
            // 检查是否已有选定但未就绪的提供商
            if (state != null && currentProvider != null && state != CheckResult.READY) {
                // 默认状态为NONE
                AdState result = AdState.NONE;
                // 根据当前状态和提供商类型确定结果
                switch (currentState) {
                    // Because ERROR continues into the UPDATING case, it remains ERROR only when
                    // the checker is neither Alt nor Hms. For those two checkers it is reported as
                    // their UPDATING value.
                    case ERROR:
                        result = AdState.ERROR;
                        // 无break：继续按UPDATING分支处理
                    case UPDATING: {
                        if (currentProvider instanceof AltSecurityChecker) {
                            result = AdState.ALT_UPDATING;
                        } else if (currentProvider instanceof HmsSecurityChecker) {
                            result = AdState.HMS_UPDATING;
                        }
                        break;
                    }
                    // Each case maps by checker type; a checker that is neither type leaves the
                    // result as NONE.
                    case INVALID: {
                        if (currentProvider instanceof AltSecurityChecker) {
                            result = AdState.ALT_INVALID;
                            break;
                        }
                        if (currentProvider instanceof HmsSecurityChecker) {
                            result = AdState.HMS_INVALID;
                        }
                        break;
                    }
                    case UPDATE_REQUIRED: {
                        if (currentProvider instanceof AltSecurityChecker) {
                            result = AdState.ALT_UPDATE_REQUIRED;
                            break;
                        }
                        if (currentProvider instanceof HmsSecurityChecker) {
                            result = AdState.HMS_UPDATE_REQUIRED;
                        }
                        break;
                    }
                    // MISSING is reported only for the Alt checker and UNSUPPORTED only for Hms;
                    // the other pairing falls back to NONE.
                    case MISSING:
                        if (currentProvider instanceof AltSecurityChecker) {
                            result = AdState.ALT_MISSING;
                        }
                        break;
                    case UNSUPPORTED:
                        if (currentProvider instanceof HmsSecurityChecker) {
                            result = AdState.HMS_UNSUPPORTED;
                        }
                        break;
                    case DISABLED: {
                        if (currentProvider instanceof AltSecurityChecker) {
                            result = AdState.ALT_DISABLED;
                            break;
                        }
                        if (currentProvider instanceof HmsSecurityChecker) {
                            result = AdState.HMS_DISABLED;
                        }
                        break;
                    }
                    // Any other CheckResult value leaves NONE.
                    default: {
                        break;
                    }
                }
                ExecutionGuard.isBlocked();
                return result;
            } else {
                ExecutionGuard.isBlocked();
                // 没有选定的提供商或已就绪，返回默认状态
                return AdState.NONE;
            }
        }
    }

    /**
     * Called from the static initializer before the lock is created. decodeText copies from
     * charTable, and decryptText clones intTable.
     */
    static void initTables() {
        charTable = new char[]{};
        intTable = new int[]{};
    }

    /**
     * Builds a string from a slice of charTable described by key. key[0] is the start index and
     * key[1] the length. key[2] both switches on and sets the amount subtracted from every char,
     * and key[3] is a left rotation. The steps run in a fixed order: differencing driven by
     * value's bytes, rotation, reversal, then subtraction. Reordering them changes the output.
     */
    private static String decodeText(String value, int[] key, boolean reverse) {
        byte[] state = null;
        if (value != null) {
            try {
                state = value.getBytes("");
            } catch (UnsupportedEncodingException e) {
                throw ProviderPicker.<RuntimeException>sneakyThrow(e);
            }
        }
        // The loop index is the shared static FlagState.flag, so the whole decode holds
        // FlagState.flagLock to stop two threads advancing each other's index.
        synchronized (FlagState.flagLock) {
            int start = key[0];
            int length = key[1];
            int mode = key[2];
            int shift = key[3];
            char[] raw = new char[length];
            System.arraycopy(charTable, start, raw, 0, length);

            if (state != null) {
                char[] temp = new char[length];
                int prev = 0;
                FlagState.flag = 0;
                // Each output char is twice the table char minus the previous output char, plus
                // one where the matching byte is 1. For example, raw 5,7 with bytes 0,1 gives 10,
                // then 1+14-10 = 5. The byte array must be at least length long.
                while (FlagState.flag < length) {
                    if (state[FlagState.flag] == 1) {
                        temp[FlagState.flag] = (char) (1 + ((2 * raw[FlagState.flag]) - prev));
                    } else {
                        temp[FlagState.flag] = (char) (((2 * raw[FlagState.flag]) - prev));
                    }
                    prev = temp[FlagState.flag];
                    FlagState.flag++;
                }
                raw = temp;
            }

            if (shift > 0) {
                char[] temp = new char[length];
                System.arraycopy(raw, 0, temp, 0, length);
                // Rotates left by shift: with length 5 and shift 2, abcde becomes cdeab. Both
                // copies read from temp, so no source char is overwritten before it is moved.
                System.arraycopy(temp, 0, raw, (length - shift), shift);
                System.arraycopy(temp, shift, raw, 0, (length - shift));
            }

            if (reverse) {
                char[] temp = new char[length];
                FlagState.flag = 0;
                while (FlagState.flag < length) {
                    // Mirrors the array, so index 0 takes the last char.
                    temp[FlagState.flag] = raw[length - FlagState.flag - 1];
                    FlagState.flag++;
                }
                raw = temp;
            }

            if (mode > 0) {
                FlagState.flag = 0;
                while (FlagState.flag < length) {
                    // Subtracts key[2], the same value that enabled this step, so a mode of 3
                    // lowers every char by 3.
                    raw[FlagState.flag] -= key[2];
                    FlagState.flag++;
                }
            }

            return new String(raw);
        }
    }

    /**
     * Decodes pairs of ints from data with a 16-round Feistel structure over a copy of intTable,
     * writes four chars per pair, and returns the first bytesLen of them. data needs an even
     * length and intTable at least 18 entries, because indices 16 and 17 are read.
     */
    private static String decryptText(int[] data, int bytesLen) {
        synchronized (CipherTables.tableLock) {
            char[] buf = new char[4];
            char[] out = new char[data.length * 2];
            // Cloning leaves the shared intTable untouched while the local copy is rearranged for
            // each block.
            int[] localTable = intTable.clone();
            CipherTables.roundIndex = 0;
            while (CipherTables.roundIndex < data.length) {
                // Each int is split into its high and low 16-bit halves and then rebuilt, so
                // selector and offset end up holding the two input ints.
                buf[0] = (char) (data[CipherTables.roundIndex] >> 16);
                buf[1] = (char) data[CipherTables.roundIndex];
                buf[2] = (char) (data[CipherTables.roundIndex + 1] >> 16);
                buf[3] = (char) data[CipherTables.roundIndex + 1];
                CipherTables.tableSelector = (buf[0] << 16) + buf[1];
                CipherTables.tableOffset = (buf[2] << 16) + buf[3];
                CipherTables.reverseArray(localTable);
                // Each round XORs the left half with that round's table entry, XORs the right half
                // with substitute of the new left, then swaps the halves.
                for (int round = 0; round < 16; round++) {
                    CipherTables.tableSelector = CipherTables.tableSelector ^ localTable[round];
                    CipherTables.tableOffset = CipherTables.tableOffset ^ CipherTables.substitute(CipherTables.tableSelector);
                    int temp = CipherTables.tableSelector;
                    CipherTables.tableSelector = CipherTables.tableOffset;
                    CipherTables.tableOffset = temp;
                }
                // This swap undoes the last round's swap before the final two table entries are
                // XORed in.
                int temp = CipherTables.tableSelector;
                CipherTables.tableSelector = CipherTables.tableOffset;
                CipherTables.tableOffset = temp;
                CipherTables.tableOffset = CipherTables.tableOffset ^ localTable[16];
                CipherTables.tableSelector = CipherTables.tableSelector ^ localTable[17];
                buf[0] = (char) (CipherTables.tableSelector >>> 16);
                buf[1] = (char) CipherTables.tableSelector;
                buf[2] = (char) (CipherTables.tableOffset >>> 16);
                buf[3] = (char) CipherTables.tableOffset;
                CipherTables.reverseArray(localTable);

                // The pair starting at roundIndex i fills out positions 2i to 2i+3; for roundIndex
                // 2 that is out[4] to out[7].
                out[(CipherTables.roundIndex << 1) + 0] = buf[0];
                out[(CipherTables.roundIndex << 1) + 1] = buf[1];
                out[(CipherTables.roundIndex << 1) + 2] = buf[2];
                out[(CipherTables.roundIndex << 1) + 3] = buf[3];
                CipherTables.roundIndex += 2;
            }
            // bytesLen must not exceed data.length*2, or the String constructor throws an index
            // exception.
            return new String(out, 0, bytesLen);
        }
    }

    // 将受检异常原样抛出，而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure leaves the cast to T unchecked at run time, and callers infer T as
        // RuntimeException. A checked exception therefore passes through without a throws clause,
        // and the declared return type lets callers write throw in front of the call.
        throw (T) thrown;
    }

}
