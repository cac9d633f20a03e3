/*
 * Base for the native codec compressors: it downloads a codec library from serverUrl, stores it
 * under the cache path, loads it and reports to a CompressionInterface on the main looper.
 * initialize runs setUp and fetches the library name plus ".json" with FetchCallback, which
 * applies the config and then fetches the name plus ".so" for install. initWithListener skips the
 * config and fetches the library at once with LoadCallback. install writes the file, and
 * loadLibraries loads it, calls beginWork and posts onSuccess; any failure goes through fail,
 * which calls stop and posts onFailure. Subclasses must set the static codecPath before setUp
 * copies it into libraryName.
 */
package com.norlafen.compression;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;
import com.norlafen.compression.utils.FileCacheManager;
import com.norlafen.compression.vo.CompressionRecord;
import com.norlafen.compression.vo.CompressionTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

// Method bodies run inside the protection runtime, which picks the code by the index passed with each call.
abstract public class NativeCompressor {

    protected Context appContext;
    /**
     * defaultSettings is built by the constructor and by reset; activeSettings stays null unless a
     * subclass fills it, and settings() prefers it when present.
     */
    protected Settings defaultSettings, activeSettings;
    /**
     * Static, so the FileCacheManager built by the latest setUp, with that call's mode, serves the
     * writes of every instance.
     */
    protected static FileCacheManager loader;
    /**
     * Subfolder of cachePath that holds downloaded libraries; prepare creates it before any
     * download is written.
     */
    protected static String libDirectory = "/cpom";
    protected static String libExtension = ".so";
    protected CompressionInterface listener;
    protected String cachePath;
    /**
     * The task and the record being filled; flush moves the record into the task, and Settings
     * reads and sets both through owner.
     */
    protected CompressionTask task;
    protected CompressionRecord record;
    /**
     * The library server's address, such as "http://127.0.0.1:8080": the app sets it before it
     * initializes a compressor.
     */
    public static String serverUrl;
    /**
     * The codec library that prepareLibrary or loadLibrary last pointed at. Each initialization
     * keeps its own copy in libraryName, so two compressors can initialize at once.
     */
    protected static String codecPath;
    /**
     * One client shared by every fetch. Its callbacks run on OkHttp's worker threads, which is why
     * success and failure are posted to the main looper.
     */
    private static final OkHttpClient http = new OkHttpClient();
    private String libraryName;
    /**
     * The mode given to initialize, or 1 when initWithListener is used; setUp also hands it to
     * FileCacheManager.
     */
    private int mode;

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15898, (NativeCompressor self, Object[] a) -> {
            // setUp must come before the fetch, since the fetched names and paths read the
            // libraryName and cachePath that it fills.
            self.setUp((Context) a[0], (String) a[1], (CompressionInterface) a[2], (Integer) a[3]);
            self.initializeAsync((Context) a[0], (String) a[1], (CompressionInterface) a[2], (Integer) a[3]);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15904, (NativeCompressor self, Object[] a) -> {
            Context context = (Context) a[0];
            // This path uses the app's files directory as the cache path and mode 1, then fetches
            // the library directly, so the settings keep their defaults.
            self.setUp(context, context.getFilesDir().getAbsolutePath(), (CompressionInterface) a[1], 1);
            self.fetch(self.getLibraryName() + libExtension, new LoadCallback(self));
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15894, (NativeCompressor self, Object[] a) -> {
            // The config comes first: FetchCallback requests the library only after parsing
            // succeeds.
            self.fetch(self.getLibraryName() + ".json", new FetchCallback(self));
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15903, (NativeCompressor self, Object[] a) -> {
            self.reset();
            // a[1] is the cache path; mkdirs creates cachePath plus "/cpom" and any missing
            // parents so that install can write there.
            new File(a[1] + libDirectory).mkdirs();
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15899, (NativeCompressor self, Object[] a) -> {
            // activeSettings is replaced only when it exists, which keeps a class without one on
            // defaultSettings; either way quality, level and version return to 100, 6 and 0.
            self.defaultSettings = self.new Settings();
            if (self.activeSettings != null) {
                self.activeSettings = self.new Settings();
            }
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15902, (NativeCompressor self, Object[] a) -> {
            self.endWork();
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15901, (NativeCompressor self, Object[] a) -> {
            try {
                // System.load needs the absolute path that getLibraryPath builds, which is the
                // same file install has just written.
                System.load(self.getLibraryPath());
            } catch (UnsatisfiedLinkError e) {
                self.fail("cannot load " + self.getLibraryPath() + ": " + e.getMessage());
                return null;
            }
            // beginWork runs before onSuccess is posted, so the subclass is marked initialized by
            // the time the listener hears of success.
            self.beginWork();
            new Handler(Looper.getMainLooper()).post(self.listener::onSuccess);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15897, (NativeCompressor self, Object[] a) -> {
            JSONObject config = (JSONObject) a[0];
            Settings settings = self.settings();
            // optInt falls back to the current value, so absent keys keep it: {"quality":80} sets
            // quality to 80 and leaves level at 6 and version at 0.
            settings.quality = config.optInt("quality", settings.quality);
            settings.level = config.optInt("level", settings.level);
            settings.version = config.optInt("version", settings.version);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15890, (NativeCompressor self, Object[] a) -> self.settings().version);
        // The block size doubles per level: level 6 gives 64 and level 3 gives 8.
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15889, (NativeCompressor self, Object[] a) -> 1 << self.settings().level);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15892, (NativeCompressor self, Object[] a) -> self.mode);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15895, (NativeCompressor self, Object[] a) -> self.libraryName);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15896, (NativeCompressor self, Object[] a) ->
                self.cachePath + libDirectory + self.getLibraryName() + libExtension);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15893, (NativeCompressor self, Object[] a) ->
                new File(self.getLibraryPath()).delete());
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15891, (NativeCompressor self, Object[] a) -> {
            // Moves the current record into the task's list and clears it, so a second flush adds
            // nothing; when either one is null, nothing happens.
            if (self.record != null && self.task != null) {
                self.task.getRecords().add(self.record);
                self.record = null;
            }
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15875, (NativeCompressor self, Object[] a) -> {
            byte[] buffer = (byte[]) a[0];
            int size = (Integer) a[1];
            List<byte[]> chunks = new ArrayList<>();
            // Fixed-size pieces with the last one shorter: 10 bytes with size 4 give 4, 4 and 2.
            // An empty buffer gives an empty list, and size must be above zero.
            for (int from = 0; from < buffer.length; from += size) {
                chunks.add(Arrays.copyOfRange(buffer, from, Math.min(from + size, buffer.length)));
            }
            return chunks;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15900, (NativeCompressor self, Object[] a) -> {
            ByteArrayOutputStream merged = new ByteArrayOutputStream();
            // Concatenates the chunks in list order, undoing split.
            for (byte[] chunk : (List<byte[]>) a[0]) {
                merged.write(chunk, 0, chunk.length);
            }
            return merged.toByteArray();
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15987, (Settings s, Object[] a) ->
                "quality " + s.quality + ", level " + s.level);
        // These Settings handlers act on the owning compressor, so the record and task are shared
        // between defaultSettings and activeSettings.
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15951, (Settings s, Object[] a) -> s.owner.record = (CompressionRecord) a[0]);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15952, (Settings s, Object[] a) -> s.owner.record);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15949, (Settings s, Object[] a) -> s.owner.task = (CompressionTask) a[0]);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15985, (Settings s, Object[] a) ->
                s.owner.task != null && s.owner.task.getName().equals(a[0]) ? s.owner.task : null);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15950, (Settings s, Object[] a) ->
                new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date((Long) a[0])));
        // Both index handlers need a task to be set; getRecordAt keeps List.get's bounds.
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15986, (Settings s, Object[] a) -> s.owner.task.getRecords().indexOf(a[0]));
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15988, (Settings s, Object[] a) -> s.owner.task.getRecords().get((Integer) a[0]));
    }

    protected NativeCompressor(){
        // Only defaultSettings is made here; activeSettings stays null unless a subclass
        // constructor sets it.
        defaultSettings=new Settings();
    }
    public void initialize(Context context,String cachePath, CompressionInterface listener,int mode){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15898, this, context, cachePath, listener, mode);
    }
    public void initWithListener(Context context,CompressionInterface listener){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15904, this, context, listener);
    }
    protected void prepare(Context context,String cachePath) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15903, this, context, cachePath);
    }


    protected void reset(){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15899, this, null);
    }
     protected void stop(){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15902, this, null);
     }
     protected void loadLibraries(Context context){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15901, this, context);
     }
    /**
     * Codec parameters plus access to the owner's record and task. Instances are built as inner
     * objects of one compressor, which owner names.
     */
    protected class Settings{
        protected int quality=100;
        protected int level=6;
        /** The codec version that the server's config gives; 0 until one is read. */
        protected int version;
        /** The compressor whose record and task these settings keep. */
        final NativeCompressor owner = NativeCompressor.this;
        protected String describe(){
            return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15987, this, null);
        }
        public void setRecord(CompressionRecord record){
            Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15951, this, record);
        }
        public CompressionRecord getRecord(){
            return (CompressionRecord) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15952, this, null);
        }
        public void setTask(CompressionTask task){
            Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15949, this, task);
        }
        public CompressionTask findTask(String taskName){
            return (CompressionTask) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15985, this, taskName);
        }
        public String formatId(long createdAt){
           return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15950, this, createdAt);
         }
         public int indexOf(CompressionRecord record){
           return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-15986, this, record);
         }
        public CompressionRecord getRecordAt(int index){
          return (CompressionRecord) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15988, this, index);
        }
    }
    /**
     * beginWork runs after the library loads; endWork runs from stop, which fail calls.
     */
    protected abstract void beginWork();
    protected abstract void endWork();


    protected List<byte[]> split(byte[] buffer,int size){
        return (List<byte[]>) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15875, this, buffer, size);
    }
    protected byte[] merge(List<byte[]> chunks){
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15900, this, chunks);
    }

    protected int getVersion(){
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-15890, this, null);
    }
    protected int getBlockSize(){
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-15889, this, null);
    }
    protected int getMode(){
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-15892, this, null);
    }
    protected void parseConfig(JSONObject jsonObject){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15897, this, jsonObject);
    }
    protected void cleanup(){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15893, this, null);
    }
    protected void flush(){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15891, this, null);
    }

    protected String getLibraryName(){
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15895, this, null);
    }
    protected String getLibraryPath(){
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15896, this, null);
    }

    protected void initializeAsync(Context context, String path, CompressionInterface listener, int mode){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15894, this, context, path, listener, mode);
    }

    /** The settings in force: activeSettings where a subclass fills it, else defaultSettings. */
    Settings settings() {
        return activeSettings != null ? activeSettings : defaultSettings;
    }

    private void setUp(Context context, String cachePath, CompressionInterface listener, int mode) {
        appContext = context.getApplicationContext();
        this.cachePath = cachePath;
        this.listener = listener;
        this.mode = mode;
        // Copies the static codecPath now, so it must be set before this call, and later changes
        // to it do not affect this instance.
        libraryName = codecPath;
        // Each call replaces the shared FileCacheManager with a new one.
        loader = new FileCacheManager(context, mode);
        // prepare resets the settings and creates the library directory before any download.
        prepare(context, cachePath);
    }

    /** GETs a file of the library server; an address that is no URL fails at once. */
    void fetch(String file, Callback callback) {
        // The file name is appended unchanged, so names start with a slash: serverUrl plus
        // "/openjpeg-lib.json".
        HttpUrl url = HttpUrl.parse(serverUrl + file);
        if (url == null) {
            fail("no library server at " + serverUrl);
            return;
        }
        http.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** The body of a successful response; null, with the compressor failed, for any other. */
    byte[] bodyOf(Response response) {
        // try-with-resources closes the response on every path, including the failures.
        try (Response answer = response) {
            if (answer.isSuccessful()) {
                return answer.body().bytes();
            }
            fail("HTTP " + answer.code() + " for " + answer.request().url());
        } catch (IOException e) {
            fail(e.toString());
        }
        return null;
    }

    /** Writes the downloaded library where getLibraryPath says, then loads it. */
    void install(Context context, Response response) {
        byte[] library = bodyOf(response);
        if (library != null) {
            loader.writeBytes(getLibraryPath(), library);
            loadLibraries(context);
        }
    }

    /** Stops the compressor and tells the listener, on the main looper, why it failed. */
    void fail(String reason) {
        // stop calls endWork, so the subclass is marked uninitialized before the listener hears of
        // the failure.
        stop();
        // The listener is captured now so that the posted call reaches the one set at the time of
        // failure.
        CompressionInterface heard = listener;
        new Handler(Looper.getMainLooper()).post(() -> heard.onFailure(reason));
    }
}
