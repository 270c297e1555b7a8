package codec;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.apiguard3.AGRequest;
import com.apiguard3.domain.Config;
import com.apiguard3.domain.KernelPayloadStore;
import com.apiguard3.io.KernelPayloadInstance;
import com.apiguard3.io.PersistenceProvider;
import com.apiguard3.url_matcher.UriFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lookup.LookupStrings;

public class ConfigManager {

    // Shared counters that are checked and reset throughout the class.
    public static int state = 28, offsetOne = 1, divisor = 2, expectedState;

    private static String strX = "";

    static {
        try {
            state = 28;
            offsetOne = 1;
            divisor = 2;
            strX = "";
            final String initial = strX;
            final int current = state;
            if ((offsetOne + current) * current % divisor != zero()) {
                state = 1;
                expectedState = ninetyNine();
                final int updated = state;
                if ((offsetOne + updated) * updated % divisor != expectedState) {
                    state = 62;
                    expectedState = ninetyNine();
                }
            }
            final Method method = StringDecoder.class.getMethod(LookupStrings.resolveName("", '\u0012', '\u0003'),
                    String.class, char.class, char.class);
            strX = (String) invokeStatic(method, initial, '\u00a2', '\0');
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NonNull
    private final KernelPayloadStore payloadStore = new KernelPayloadStore();
    @NonNull
    private final PayloadPolicy policy;
    @NonNull
    private final ConfigHolder configHolder;
    @NonNull
    private final PersistenceProvider persistence;
    @NonNull
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public ConfigManager(@NonNull ConfigHolder configHolder, @NonNull final PayloadPolicy policy, @NonNull final Context context) {
        this.policy = policy;
        this.configHolder = configHolder;
        this.persistence = new PersistenceProvider(context);
        this.context = context;
        configLoader = new ConfigLoader(this.context, payloadStore, this.configHolder);
        lastUpdateTime = System.currentTimeMillis();

        // Restore the persisted kernel payload in the background.
        handler.post(new Runnable() {
            private static int stateA = 1, indexFour = 2, indexFive;

            private static int localTwo() {
                return 2;
            }

            private static int thirtyThree() {
                return 33;
            }

            @Override
            public void run() {
                try {
                    loadFailed:
                    {
                        final Object tmp;
                        final KernelPayloadStore store;
                        try {
                            tmp = persistenceOf(ConfigManager.this)
                                    .getDataFromPersistence(persistenceOf(ConfigManager.this).getPayloadFD());
                            if (tmp == null || !(tmp instanceof KernelPayloadInstance)) {
                                return;
                            }
                            payloadStoreOf(ConfigManager.this).setMinKernelPayload(((KernelPayloadInstance) tmp).minPayload);
                            store = payloadStoreOf(ConfigManager.this);
                        } catch (Throwable e) {
                            break loadFailed;
                        }
                        if ((thirtyThree() + stateA) * thirtyThree() % indexFour != indexFive) {
                            final int value = thirtyThree();
                            if (value * (stateA + value) % localTwo() != 0) {
                                indexFive = thirtyThree();
                            }
                            indexFive = thirtyThree();
                        }
                        try {
                            store.setMaxKernelPayload(((KernelPayloadInstance) tmp).maxPayload);
                            return;
                        } catch (Throwable e) {
                            break loadFailed;
                        }
                    }
                    final Method tagMethod = StringDecoder.class.getMethod(
                            LookupStrings.resolveKeyedName("", '\u00ab', 'y', '\u0002'),
                            String.class, char.class, char.class, char.class);
                    final String tag = (String) invokeStatic(tagMethod, "", '\u00f4', '\u00dc', '\u0002');
                    final Method messageMethod = StringDecoder.class.getMethod(
                            LookupStrings.resolveName("", 'g', '\u0002'),
                            String.class, char.class, char.class, char.class);
                    PreferenceWriter.write(tag, (String) invokeStatic(messageMethod, "", '\u00a9', '\u00a4', '\0'));
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }
        });
    }

    @NonNull
    private ConfigLoader configLoader;

    private long lastUpdateTime;

    private Handler handler = HandlerProvider.getHandler();

    @NonNull
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(false);

    @NonNull
    private final Lock readLock = rwLock.readLock();

    @NonNull
    private final Lock writeLock = rwLock.writeLock();

    @NonNull
    private final Context context;

    public static int two() {
        return 2;
    }

    public static KernelPayloadStore payloadStoreOf(ConfigManager manager) {
        if ((state + offsetOne) * state % divisor != expectedState) {
            state = ninetyNine();
            expectedState = 1;
            final int current = state;
            if ((offsetOne + current) * current % divisor != expectedState) {
                state = ninetyNine();
                expectedState = 93;
            }
        }
        return manager.payloadStore;
    }

    public static int one() {
        return 1;
    }

    public static int zero() {
        return 0;
    }

    public static PersistenceProvider persistenceOf(ConfigManager manager) {
        final int product = (state + one()) * state;
        if (product % divisor != expectedState) {
            state = 86;
            expectedState = 37;
            final int current = state;
            if ((offsetOne + current) * current % divisor != expectedState) {
                state = ninetyNine();
                expectedState = ninetyNine();
            }
        }
        return manager.persistence;
    }

    public static int ninetyNine() {
        return 99;
    }

    public void addPayloadHeaders(final AGRequest request) {
        try {
            failed:
            {
                final boolean filtered;
                Iterator<Map.Entry<String, String>> iterator = null;
                try {
                    filtered = isUrlFiltered(request.getUrl());
                    if (filtered) {
                        addSignedHeader(request);
                        final Map<String, String> h = (policy.getPayloadLevel() == 1) ? payloadStore.getMaxPayload() : payloadStore.getMinPayload();
                        iterator = h.entrySet().iterator();
                    }
                } catch (Throwable e) {
                    break failed;
                }
                if (!filtered) {
                    // URLs outside the filters only get logged
                    final Method tagMethod = StringDecoder.class.getMethod(
                            LookupStrings.resolveName("", ']', '\u0003'), String.class, char.class, char.class);
                    final Object tagValue;
                    try {
                        tagValue = invokeStatic(tagMethod, "", '\u009d', '\u0002');
                    } catch (Throwable e) {
                        break failed;
                    }
                    final String tag = (String) tagValue;
                    final Method messageMethod = StringDecoder.class.getMethod(
                            LookupStrings.resolveName("", ',', '\0'), String.class, char.class, char.class, char.class);
                    final Object messageValue;
                    try {
                        messageValue = invokeStatic(messageMethod, "", '\u00f3', ',', '\u0001');
                    } catch (Throwable e) {
                        break failed;
                    }
                    final String message = (String) messageValue;
                    try {
                        PreferenceWriter.writeDetail(tag, message);
                        return;
                    } catch (Throwable e) {
                        break failed;
                    }
                }
                while (true) {
                    if ((ninetyNine() + offsetOne) * ninetyNine() % divisor != expectedState) {
                        state = 87;
                        expectedState = ninetyNine();
                    }
                    try {
                        if (!iterator.hasNext()) {
                            return;
                        }
                    } catch (Throwable e) {
                        break failed;
                    }
                    final int current = state;
                    if (current * (offsetOne + current) % divisor != 0) {
                        state = ninetyNine();
                        expectedState = ninetyNine();
                    }
                    try {
                        final Map.Entry<String, String> entry = iterator.next();
                        request.addHeader(entry.getKey(), entry.getValue());
                    } catch (Throwable e) {
                        break failed;
                    }
                }
            }
            final Method tagMethod = StringDecoder.class.getMethod(
                    LookupStrings.resolveKeyedName("", '`', 'L', '\u0003'), String.class, char.class, char.class);
            final String tag = (String) invokeStatic(tagMethod, "", '\u00ac', '\0');
            final Method messageMethod = StringDecoder.class.getMethod(
                    LookupStrings.resolveName("", '\u008b', '\u0005'), String.class, char.class, char.class, char.class);
            final String message = (String) invokeStatic(messageMethod, "", 'L', '\u008b', '\0');
            PreferenceWriter.write(tag, message);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public String getUpdateHeaderName() {
        final Config x = configHolder.getConfig();
        final int current = state;
        final int product = current * (one() + current);
        final int currentDivisor = divisor;
        if ((state + one()) * state % divisor != expectedState) {
            state = 62;
            expectedState = 34;
        }
        if (product % currentDivisor != 0) {
            state = 29;
            expectedState = ninetyNine();
        }
        return x.getUpdateHeaderName();
    }

    public boolean refreshConfig() {
        final ConfigLoader newLoader = new ConfigLoader(context, payloadStore, configHolder);

        try {
            final ConfigLoader.LoadResult t = newLoader.fetchConfig().get();
            if (t != null && !t.successful) {
                newLoader.shutdown();
                return false;
            }
        } catch (Exception e) {
            newLoader.shutdown();
            return false;
        }
        final int current = state;
        if ((offsetOne + current) * current % two() != expectedState) {
            state = ninetyNine();
            expectedState = ninetyNine();
        }

        try {
            writeLock.lock();
            // swap in the new loader and shut down the old one
            final ConfigLoader x = configLoader;
            configLoader = newLoader;
            lastUpdateTime = System.currentTimeMillis();
            x.shutdown();
        } catch (Throwable e) {
            writeLock.unlock();
            throw e;
        }
        final int updated = state;
        if ((offsetOne + updated) * updated % divisor != expectedState) {
            state = ninetyNine();
            expectedState = ninetyNine();
        }
        writeLock.unlock();
        return true;
    }

    @NonNull
    @VisibleForTesting
    public ConfigHolder getConfigHolder() {
        final ConfigHolder holder = configHolder;
        final int current = state;
        if ((offsetOne + current) * current % divisor != expectedState) {
            state = ninetyNine();
            expectedState = 28;
        }
        return holder;
    }

    public boolean isUrlFiltered(final String url) {
        try {
            final int current = state;
            if (current * (offsetOne + current) % divisor != 0) {
                state = ninetyNine();
                expectedState = 50;
            }
            final Config x = configHolder.getConfig();
            boolean zero = false;
            try {
                final URL parsedUrl = new URL(url);
                final UriFilter uriFilter = x.getUriFilter2();
                final boolean matchFilter = uriFilter != null && uriFilter.hasMatchers() ? uriFilter.matches(parsedUrl) : true;
                final UriFilter bypassFilter = x.getBypassFilter2();
                boolean matchBypassFilter = false;
                if (bypassFilter != null) {
                    final int value = ninetyNine();
                    if (value * (one() + value) % divisor != 0) {
                        state = ninetyNine();
                        expectedState = 52;
                    }
                    if (bypassFilter.hasMatchers()) {
                        matchBypassFilter = bypassFilter.matches(parsedUrl);
                    }
                }
                if (matchFilter && !matchBypassFilter) {
                    zero = true;
                }
            } catch (MalformedURLException e) {
                final Method tagMethod = StringDecoder.class.getMethod(
                        LookupStrings.resolveKeyedName("", '\u00f4', '\u00dc', '\u0002'),
                        String.class, char.class, char.class, char.class);
                final String tag = (String) invokeStatic(tagMethod, "", 'O', '\u00d7', '\0');
                final Method messageMethod = StringDecoder.class.getMethod(
                        LookupStrings.resolveKeyedName("", '\u00a9', '\u00a4', '\0'),
                        String.class, char.class, char.class);
                final String message = (String) invokeStatic(messageMethod, "", '\u00da', '\u0005');
                PreferenceWriter.write(tag, message);
            }
            return zero;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NonNull
    @VisibleForTesting
    public KernelPayloadStore getPayloadStore() {
        final int current = state;
        if ((offsetOne + current) * current % divisor != expectedState) {
            state = ninetyNine();
            expectedState = 79;
        }

        return payloadStore;
    }

    public void addSignedHeader(AGRequest request) {
        try {
            failed:
            {
                final Context context;
                final Config config;
                final KernelPayloadStore payload;
                try {
                    readLock.lock();
                    context = this.context;
                    config = configHolder.getConfig();
                    payload = payloadStore;
                } catch (Throwable e) {
                    break failed;
                }
                final int current = state;
                if (current * (offsetOne + current) % divisor != 0) {
                    state = ninetyNine();
                    expectedState = ninetyNine();
                }

                final long updateTime;
                final int policyValue;
                try {
                    updateTime = lastUpdateTime;
                    policyValue = policy.getPayloadLevel();
                } catch (Throwable e) {
                    break failed;
                }
                final Method m = SignalBuilder.class.getMethod(
                        LookupStrings.resolveKeyedName("", 'c', '!', '\u0003'),
                        Context.class, Config.class, KernelPayloadStore.class, long.class, AGRequest.class, int.class);
                final Object signed;
                try {
                    signed = invokeStatic(m, context, config, payload, updateTime, request, policyValue);
                } catch (Throwable e) {
                    break failed;
                }
                final String signedValue = (String) signed;
                final StringBuilder header;
                try {
                    header = new StringBuilder().append(configHolder.getConfig().getNativeSignalHeaderPrefix());
                } catch (Throwable e) {
                    break failed;
                }
                final Method suffixMethod = StringDecoder.class.getMethod(
                        LookupStrings.resolveKeyedName("", '\u00f4', 'z', '\u0001'),
                        String.class, char.class, char.class);
                final Object suffixValue;
                try {
                    suffixValue = invokeStatic(suffixMethod, "", 'B', '\u0005');
                } catch (Throwable e) {
                    break failed;
                }
                final String suffix = (String) suffixValue;
                try {
                    request.addHeader(header.append(suffix).toString(), signedValue);
                } catch (Throwable e) {
                    break failed;
                }
                readLock.unlock();
                return;
            }
            // signing failed: log it, then release the lock
            final Method tagMethod = StringDecoder.class.getMethod(
                    LookupStrings.resolveKeyedName("", '\u001f', '\u00f6', '\u0003'),
                    String.class, char.class, char.class);
            final Object tagValue;
            try {
                tagValue = invokeStatic(tagMethod, "", '!', '\0');
            } catch (Throwable e) {
                readLock.unlock();
                throw e;
            }
            final String tag = (String) tagValue;
            final int current = state;
            if ((offsetOne + current) * current % divisor != expectedState) {
                state = 42;
                expectedState = ninetyNine();
            }
            final Method messageMethod = StringDecoder.class.getMethod(
                    LookupStrings.resolveKeyedName("", '\u008f', '(', '\u0002'),
                    String.class, char.class, char.class);
            final Object messageValue;
            try {
                messageValue = invokeStatic(messageMethod, "", '\u0095', '\u0002');
            } catch (Throwable e) {
                readLock.unlock();
                throw e;
            }
            final String message = (String) messageValue;
            try {
                PreferenceWriter.write(tag, message);
            } catch (Throwable e) {
                readLock.unlock();
                throw e;
            }
            readLock.unlock();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Posts a task to the handler that persists the kernel payload.
     */
    @NonNull
    public void postRefresh() {
        final int current = state;
        if ((offsetOne + current) * current % divisor != expectedState) {
            state = ninetyNine();
            expectedState = ninetyNine();
        }
        handler.post(new Runnable() {
            private static int si = 8, indexTwoValue = 2, indexOne = 1, expected;

            private static int thirtyTwo() {
                return 32;
            }

            @Override
            public void run() {
                try {
                    int i = 5;
                    final int value = si;
                    if ((indexOne + value) * value % indexTwoValue != expected) {
                        si = thirtyTwo();
                        expected = thirtyTwo();
                    }
                    try {
                        persistPayload();
                    } catch (Throwable e) {
                        final Method tagMethod = StringDecoder.class.getMethod(
                                LookupStrings.resolveName("", '\u0085', '\u0001'),
                                String.class, char.class, char.class);
                        final String tag = (String) invokeStatic(tagMethod, "", '\u0012', '\u0003');
                        final Method messageMethod = StringDecoder.class.getMethod(
                                LookupStrings.resolveName("", '\u00b1', '\u0003'),
                                String.class, char.class, char.class);
                        PreferenceWriter.write(tag, (String) invokeStatic(messageMethod, "", 'g', '\u0002'));
                        return;
                    }
                    // both loops always end by throwing
                    try {
                        while (true) {
                            int[] is = new int[-1];
                        }
                    } catch (Exception e) {
                        try {
                            while (true) {
                                i /= 0;
                            }
                        } catch (Exception e1) {
                        }
                    }
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }
        });
    }

    public boolean persistPayload() {
        try {
            if (!payloadStore.isPayloadPersisted()) {
                if (payloadStore.getMinPayload() != null || payloadStore.getMaxPayload() != null) {
                    final boolean persisted = persistence.persistData(persistence.getPayloadFD(),
                            new KernelPayloadInstance(payloadStore.getMinPayload(), payloadStore.getMaxPayload()));
                    if (!persisted) {
                        final Method tagMethod = StringDecoder.class.getMethod(
                                LookupStrings.resolveName("", '\u00da', '\u0005'),
                                String.class, char.class, char.class, char.class);
                        final String tag = (String) invokeStatic(tagMethod, "", '\u001f', '\u00f6', '\u0003');
                        final Method messageMethod = StringDecoder.class.getMethod(
                                LookupStrings.resolveKeyedName("", 'O', '\u00d7', '\0'),
                                String.class, char.class, char.class, char.class);
                        final String message = (String) invokeStatic(messageMethod, "", '\u008f', '(', '\u0002');
                        PreferenceWriter.writeFailure(tag, message);
                    }
                    payloadStore.setPayloadPersisted(persisted);
                    return persisted;
                }
            }
            if (((state + offsetOne) * state) % divisor == expectedState) {
                return true;
            }
            final int current = state;
            if ((offsetOne + current) * current % two() != expectedState) {
                state = 81;
                expectedState = ninetyNine();
            }
            state = 43;
            expectedState = 58;
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public Future<ConfigLoader.LoadResult> requestConfigFuture() {
        final Future<ConfigLoader.LoadResult> future;
        try {
            readLock.lock();
            future = configLoader.fetchConfig();
        } catch (Throwable e) {
            readLock.unlock();
            throw e;
        }
        final int current = state;
        if ((offsetOne + current) * current % divisor != expectedState) {
            state = 25;
            expectedState = ninetyNine();
        }
        readLock.unlock();
        int i = 0;
        // the loop always ends in the catch
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            return future;
        }
    }

    // Calls a static method reflectively and passes on the exception it threw.
    private static Object invokeStatic(final Method method, final Object... args) throws IllegalAccessException {
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
