/*
 * Keeps the in-memory index of cached ad assets, the user's sound setting and the cached OMID
 * scripts, all backed by files in the FileCache held by storage. initialize prepares the directory
 * and wipes old entries when the stored SDK version differs. It then classifies every stored key,
 * deletes duplicates, orphaned suffix entries and superseded setting versions, and publishes what
 * survives under lock. After that, getResource serves asset entries and creates missing ones,
 * getOmidScript returns loaded scripts, and saveUserSetting persists a new setting on the IO
 * handler. findOrCreate does not take the lock itself; getResource calls it while holding it.
 */
package com.elvovia.ad.storage;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.SoundSettings;
import com.elvovia.ad.core.asset.AssetValue;
import com.elvovia.ad.playback.ad.AssetKey;
import com.elvovia.ad.playback.ad.SoundOption;
import com.elvovia.ad.core.thread.HandlerProvider;
import com.elvovia.ad.core.util.DownloadCallback;
import com.elvovia.ad.core.util.HttpResult;
import com.elvovia.ad.core.util.ResultFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class ResourceCache {
    /**
     * Entries for in-memory assets, keyed by cache key: initialize extracts it from stored res5
     * keys, and findOrCreate derives it from the AssetKey.
     */
    @NonNull
    public final Map<String, AssetValue> memoryResources;
    /**
     * Same as memoryResources, but for file-backed assets whose stored keys start with res6.
     */
    @NonNull
    public final Map<String, AssetValue> fileResources;
    @NonNull
    public final Logger2 logger;
    @NonNull
    public final HandlerProvider handlerProvider;
    /**
     * Guards both resource maps, userSetting, lastSettingKey, keyValues and lastUpdated.
     */
    @NonNull
    public final Object lock = new Object();
    @NonNull
    public SoundSettings userSetting = SoundSettings.DEFAULT;
    /**
     * Storage key of the sound-setting file in use, or null if none was found or saved yet.
     */
    @Nullable
    public String lastSettingKey = null;
    /**
     * Wall-clock milliseconds of the last completed initialize; 0 until then.
     */
    public long lastUpdated;
    /**
     * OMID script text keyed by its full storage key, as read during initialize.
     */
    @NonNull
    public final Map<String, String> keyValues;

    public ResourceCache(
            @NonNull CacheStore storage,
            @NonNull CacheKeyUtil keyUtil,
            @NonNull HandlerProvider handlerProvider,
            @NonNull ResultFactory clock,
            @NonNull Logger2 logger) {
        this.memoryResources = new HashMap<>();
        this.fileResources = new HashMap<>();
        this.keyValues = new HashMap<>();
        this.storage = storage;
        this.keyUtil = keyUtil;
        this.handlerProvider = handlerProvider;
        this.clock = clock;
        this.lastUpdated = 0L;
        this.logger = logger;
    }

    @NonNull
    public final CacheStore storage;
    @NonNull
    public final CacheKeyUtil keyUtil;
    @NonNull
    public final ResultFactory clock;

    /**
     * 指定のキーに対応したリソースを取得する。存在しない場合は新しくエントリを作成して返す。
     *
     * @return key に対応するアセットの情報。
     */
    @NonNull
    public AssetValue getResource(@NonNull AssetKey key) {
        // This is the locked entry point, because findOrCreate does no locking of its own.
        synchronized (lock) {
            return findOrCreate(key);
        }
    }

    /**
     * 起動時にキャッシュからデータを読み込み、キャッシュの内部状態を初期化する。
     * この処理はブロッキング処理が可能なスレッドから実行すること。
     */
    public DownloadCallback initialize(int sdkVersion) {
        FileCache cache = this.storage.cache;

        // FiveDirectory を初期化する
        DownloadCallback result;
        // A newly made directory is set readable, writable and executable for all users, not just
        // the owner; an existing directory is accepted without touching its permissions.
        try {
            if (!cache.directory.exists()) {
                if (!cache.directory.mkdirs()) {
                    result = DownloadCallback.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_INITIALIZE_MKDIRS_FAILED,
                            "Data directory path: " + cache.directory.getAbsolutePath(), null, null));
                } else if (!cache.directory.setReadable(true, false)) {
                    result = DownloadCallback.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_READABLE_FAILED,
                            "Data directory path: " + cache.directory.getAbsolutePath(), null, null));
                } else if (!cache.directory.setWritable(true, false)) {
                    result = DownloadCallback.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_WRITABLE_FAILED,
                            "Data directory path: " + cache.directory.getAbsolutePath(), null, null));
                } else if (cache.directory.setExecutable(true, false)) {
                    result = DownloadCallback.ok();
                } else {
                    result = DownloadCallback.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_EXECUTABLE_FAILED,
                            "Data directory path: " + cache.directory.getAbsolutePath(), null, null));
                }
            } else {
                result = DownloadCallback.ok();
            }
        } catch (SecurityException e) {
            result = DownloadCallback.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_INITIALIZE_SECURITY_EXCEPTION,
                    "Data directory path: " + cache.directory.getAbsolutePath(), e, null));
        }
        if (!result.succeeded) {
            return result;
        }

        // FiveDirectory に保存されているバージョンと引数で与えられているものを比較し、初期化の要否を調べる。
        HttpResult<Boolean> needInitialize = cache.exists("sdk.version");
        // A missing version file counts as needing initialization, while a failed existence check
        // or a failed read aborts initialize with that error.
        if (needInitialize.succeeded) {
            if (!needInitialize.value) {
                needInitialize = HttpResult.ok(Boolean.TRUE);
            } else {
                // 保存しているバージョンを読み取る
                HttpResult<CacheValue> version = cache.read("sdk.version");
                if (!version.succeeded) {
                    needInitialize = HttpResult.failure(version.error);
                } else {
                    // Example: stored text "30" with sdkVersion 31 is compared against "31", so
                    // the cache is wiped; stored "31" keeps it.
                    needInitialize = HttpResult.ok(!version.value.asString().equals("" + sdkVersion));
                }
            }
        }
        if (!needInitialize.succeeded) {
            return DownloadCallback.failure(needInitialize.error);
        }
        if (needInitialize.value) {
            HttpResult<List<String>> allKeys = cache.listKeys();
            if (!allKeys.succeeded) {
                return DownloadCallback.failure(allKeys.error);
            }
            // サウンド設定 (種別 5) 以外のキーを削除する
            for (String key : allKeys.value) {
                // Removal failures are only logged, so the wipe goes on and any key that could not
                // be deleted is still seen by the listing below.
                if (CacheKeyUtil.getKeyType(key).ordinal() == 5) {
                    continue;
                }
                this.removeKey(key);
            }
            // 新しいバージョンを保存する。
            result = cache.write("sdk.version", ("" + sdkVersion).getBytes());
            // The version is written only after the wipe, so if this write fails the old or
            // missing version file makes the next start wipe again.
            if (!result.succeeded) {
                return result;
            }
        }

        // 最新のリソースを調べる。
        HttpResult<List<String>> keys = cache.listKeys();
        // Listing again after the wipe keeps the keys deleted above out of the classification.
        if (!keys.succeeded) {
            return DownloadCallback.failure(keys.error);
        }

        List<String> stale = new ArrayList<>();
        // 各リソースの一覧
        Set<String> resMemory = new HashSet<>();
        Set<String> resFile = new HashSet<>();
        List<String> res = new ArrayList<>();
        List<String> res2 = new ArrayList<>();
        List<String> suffix = new ArrayList<>();
        List<String> sound = new ArrayList<>();
        List<String> mua = new ArrayList<>();
        List<String> omid = new ArrayList<>();

        // 最新のリソースを分類する
        // 種別: 0 = 不明, 2 = res5, 3 = res6, 4 = サフィックス, 5 = サウンド設定, 6 = mua 設定, 7 = OMID スクリプト
        for (String key : keys.value) {
            int keyType = CacheKeyUtil.getKeyType(key).ordinal();
            switch (keyType) {
                case 0:
                    stale.add(key);
                    break;
                case 2: {
                    String c = CacheKeyUtil.extractCacheKey(key);
                    // When two stored keys share a cache key, the first in listKeys order is kept
                    // and the later file is deleted.
                    if (!resMemory.contains(c)) {
                        res.add(key);
                        resMemory.add(c);
                    } else {
                        this.removeKey(key);
                    }
                    break;
                }
                case 3: {
                    String c = CacheKeyUtil.extractCacheKey(key);
                    if (!resFile.contains(c)) {
                        res2.add(key);
                        resFile.add(c);
                    } else {
                        this.removeKey(key);
                    }
                    break;
                }
                case 4:
                    suffix.add(key);
                    break;
                case 5:
                    sound.add(key);
                    break;
                case 6:
                    mua.add(key);
                    break;
                case 7:
                    omid.add(key);
                    break;
                // Keys of type 1, or of any other unlisted type, are neither loaded nor deleted.
                default:
                    break;
            }
        }

        for (String s : suffix) {
            // Dropping the last eight characters gives the base key, and the suffix entry is
            // deleted unless that base survived the duplicate check above.
            String ss = s.substring(0, s.length() - 8);
            if (!(res.contains(ss) || res2.contains(ss))) {
                this.removeKey(s);
            }
        }

        // 不要なキーを削除
        for (String s : stale) {
            this.removeKey(s);
        }

        // sound 設定
        long maxSoundVersion = 0L;
        SoundSettings newSetting = SoundSettings.DEFAULT;
        String newSettingKey = null;
        for (String key : sound) {
            long ver;
            // Example: us-1700 parses to 1700. A missing prefix or a non-numeric tail gives -1,
            // and since the maximum starts at 0 and never falls, such keys are always deleted.
            if (key.startsWith("us-")) {
                try {
                    ver = Long.parseLong(key.substring(3));
                } catch (NumberFormatException e) {
                    ver = -1L;
                }
            } else {
                ver = -1L;
            }
            // Keys below the highest version seen so far are deleted here, and a previously kept
            // key is deleted once a later one is read. An equal version is read again and replaces
            // the setting.
            if (ver < maxSoundVersion) {
                // 前のバージョンは不要
                this.removeKey(key);
                continue;
            }
            // A setting that cannot be read is deleted, and the setting chosen earlier stays in
            // place.
            HttpResult<CacheValue> setting = cache.read(key);
            if (!setting.succeeded) {
                this.removeKey(key);
                continue;
            }
            SoundOption soundOption = SoundOption.UNSPECIFIED;
            String st = setting.value.asString();
            // Each line is split on colons, and lines that don't give exactly two parts are
            // skipped. Only soundEnabled is read, and a later valid line overrides an earlier one.
            for (String s : st.split("\n")) {
                String[] es = s.split(":");
                if (es.length != 2) {
                    continue;
                }
                String key1 = es[0];
                String value = es[1];
                if (key1.equals("soundEnabled")) {
                    try {
                        // An unknown value name leaves soundOption unchanged, so it stays
                        // UNSPECIFIED when no line parses.
                        soundOption = SoundOption.valueOf(value);
                    } catch (Throwable ignore) {
                    }
                }
            }
            if (newSettingKey != null) {
                // 前のバージョンは不要
                this.removeKey(newSettingKey);
            }
            maxSoundVersion = ver;
            newSetting = new SoundSettings(soundOption);
            // 削除しない
            newSettingKey = key;
        }

        // mua 設定
        long maxMuaVersion = 0L;
        String maxMuaKey = null;
        byte[] m = null;
        // Same newest-wins pass as for the sound keys, using the mua- prefix: older, unparsable
        // and unreadable keys are deleted, and the last readable key at the highest version is
        // kept.
        for (String key : mua) {
            long ver;
            if (key.startsWith("mua-")) {
                try {
                    ver = Long.parseLong(key.substring(4));
                } catch (NumberFormatException e) {
                    ver = -1L;
                }
            } else {
                ver = -1L;
            }
            if (ver < maxMuaVersion) {
                // 前のバージョンは不要なので削除
                this.removeKey(key);
                continue;
            }
            HttpResult<CacheValue> muaValue = cache.read(key);
            if (!muaValue.succeeded) {
                // 読み込みエラーは削除
                this.removeKey(key);
                continue;
            }
            if (maxMuaKey != null) {
                // 前のバージョンは不要
                this.removeKey(maxMuaKey);
            }
            maxMuaVersion = ver;
            m = muaValue.value.data;
            // 削除しない
            maxMuaKey = key;
        }

        // OMID スクリプト
        Map<String, String> omidScripts = new HashMap<>();
        // OMID keys are not versioned: every readable one is kept and every unreadable one is
        // deleted.
        for (String key : omid) {
            HttpResult<CacheValue> omidValue = cache.read(key);
            if (!omidValue.succeeded) {
                // 読み込みエラーは未保存扱い
                this.removeKey(key);
                continue;
            }
            omidScripts.put(key, omidValue.value.asString());
        }

        // All reads and deletions above run outside the lock, so the lock is held only while the
        // results are published.
        long lastUpdated = System.currentTimeMillis();
        synchronized (this.lock) {
            for (String res0 : res) {
                // withSuffix is true when the suffix key for this entry appeared in the listing.
                boolean isResourceSuffixAssigned = suffix.contains(CacheKeyUtil.toSuffixKey(res0));
                this.memoryResources.put(
                        CacheKeyUtil.extractCacheKey(res0), createResource(res0, isResourceSuffixAssigned));
            }
            for (String res0 : res2) {
                boolean isResourceSuffixAssigned = suffix.contains(CacheKeyUtil.toSuffixKey(res0));
                this.fileResources.put(CacheKeyUtil.extractCacheKey(res0), createResource(res0, isResourceSuffixAssigned));
            }
            this.userSetting = newSetting;
            this.lastSettingKey = newSettingKey;
            // putAll adds to any scripts already present instead of replacing the map, and
            // resource entries with the same cache key are overwritten.
            this.keyValues.putAll(omidScripts);
            this.lastUpdated = lastUpdated;
        }

        return DownloadCallback.ok();
    }

    /**
     * ユーザーの設定値を保存する
     *
     * @param setting ユーザの設定
     */
    public void saveUserSetting(@NonNull final SoundSettings setting) {
        // The in-memory setting changes at once, even if the write below fails or no IO handler is
        // available.
        synchronized (this.lock) {
            this.userSetting = setting;
        }
        Handler ioHandler = this.handlerProvider.getHandler();
        if (ioHandler == null) {
            this.logger.log("fail to get IO thread handler");
            return;
        }
        ioHandler.post(new Runnable() {
            @Override
            public void run() {
                // The us- prefix and millisecond suffix match what initialize parses, so the
                // newest save has the highest version at the next start.
                String key = "us-" + System.currentTimeMillis();
                DownloadCallback result = ResourceCache.this.storage.cache.write(key, setting.toString().getBytes());
                if (!result.succeeded) {
                    ResourceCache.this.logger.log("fail to save user setting with error " + result.error.describe());
                    return;
                }
                String removeKey;
                // The key is swapped under the lock and the old file is deleted outside it, and
                // only after the new one was written; a failed write keeps both the old key and
                // its file.
                synchronized (ResourceCache.this.lock) {
                    removeKey = ResourceCache.this.lastSettingKey;
                    ResourceCache.this.lastSettingKey = key;
                }
                // 成功したら以前のバージョンを削除
                if (removeKey != null) {
                    ResourceCache.this.removeKey(removeKey);
                }
            }
        });
    }

    /**
     * キャッシュ済みの OMID スクリプトを返す。
     * @return OMID スクリプト
     */
    @Nullable
    public String getOmidScript(@NonNull String key) {
        // Returns null when initialize loaded no script under the resulting key.
        String cacheKey = "omidjs-" + com.firebase.ui.auth.e_2.i(key);
        synchronized (this.lock) {
            return this.keyValues.get(cacheKey);
        }
    }

    @NonNull
    public final AssetValue findOrCreate(@NonNull AssetKey key) {
        String cacheKey = CacheKeyUtil.getCacheKey(key);
        // inMemory selects both the map and the res5 or res6 prefix, so an entry created here is
        // loaded back into the same map by the next initialize.
        Map<String, AssetValue> resources = key.inMemory ? this.memoryResources : this.fileResources;
        AssetValue value = resources.get(cacheKey);
        if (value == null) {
            // nextInt(1 << 30) gives 0 to 1073741823, which is formatted as eight upper-case hex
            // digits; 31 becomes 0000001F.
            int rd = this.keyUtil.random.nextInt(1 << 30);
            String cacheStore = key.inMemory ? "res5" : "res6";
            String cacheKeyBase = CacheKeyUtil.getCacheKey(key);
            String randomPart = String.format("%08X", rd);
            Matcher matcher = CacheKeyUtil.EXTENSION_PATTERN.matcher(key.url);
            String extension = !matcher.find() ? "" : matcher.group(1);
            // Example: a file asset with cache key abc and random value 31 gets res6=abc=0000001F,
            // followed by whatever the extension pattern captures from the URL, or nothing when it
            // doesn't match.
            String assetFetcherKey = cacheStore + "=" + cacheKeyBase + "=" + randomPart + extension;
            // New entries start with withSuffix false.
            value = this.createResource(assetFetcherKey, false);
            resources.put(cacheKey, value);
        }
        return value;
    }

    /**
     * 新しいリソースを作成する。
     *
     * @param cacheKey 作成するリソースのキー。
     * @return 新しく作成したリソース。
     */
    @NonNull
    public final AssetValue createResource(@NonNull String cacheKey, boolean withSuffix) {
        // The dominant source reads the key itself and the backup source reads its suffix key,
        // both through the same FileCache and logger.
        AssetSource dominantSource = new AssetSource(this.storage.cache, cacheKey, this.storage.cache.logger);
        String cacheKey2 = CacheKeyUtil.toSuffixKey(cacheKey);
        AssetSource backupSource = new AssetSource(this.storage.cache, cacheKey2, this.storage.cache.logger);
        // The handler may be null, as the check in saveUserSetting shows, and it is passed to
        // AssetValue without a check.
        Handler handler = this.handlerProvider.getHandler();
        return new AssetValue(handler,
                dominantSource,
                backupSource,
                withSuffix);
    }

    /**
     * Failures are logged and not returned, so callers such as initialize carry on after a key
     * that could not be removed.
     */
    public final void removeKey(@NonNull String key) {
        HttpResult<Void> removeResult = this.storage.cache.remove(key);
        if (!removeResult.succeeded) {
            this.logger.log(removeResult.error.describe());
        }
    }
}
