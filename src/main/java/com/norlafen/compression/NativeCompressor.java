package com.norlafen.compression;

import android.content.Context;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;
import com.norlafen.compression.utils.FileCacheManager;
import com.norlafen.compression.vo.CompressionRecord;
import com.norlafen.compression.vo.CompressionTask;

import java.util.List;

import org.json.JSONObject;

// Method bodies run inside the protection runtime, which picks the code by the index passed with each call.
abstract public class NativeCompressor {

    protected Context appContext;
    /**
     * The base constructor fills only defaultSettings. activeSettings stays null unless a subclass
     * assigns it, as both Default subclasses do in their constructors.
     */
    protected Settings defaultSettings, activeSettings;
    /**
     * Static, so a single loader is shared by every compressor class and instance.
     */
    protected static FileCacheManager loader;
    /**
     * Static and non-final, so a change from any subclass or any code in this package applies to
     * every compressor at once.
     */
    protected static String libDirectory = "/cpom";
    protected static String libExtension = ".so";
    protected CompressionInterface listener;
    protected String cachePath;
    protected CompressionTask task;
    protected CompressionRecord record;
    /**
     * The library server's address, such as "http://127.0.0.1:8080": the app sets it before it
     * initializes a compressor.
     */
    public static String serverUrl;

    protected NativeCompressor(){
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
     * This is an inner, non-static class, so each Settings needs an enclosing compressor. That is
     * why subclasses create it inside their own constructors.
     */
    protected class Settings{
        /**
         * Every new Settings starts at quality 100 and level 6, whichever compressor creates it.
         */
        protected int quality=100;
        protected int level=6;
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
     * Each concrete compressor must supply both hooks. Jpeg2000Compressor and VocoderCompressor
     * override them.
     */
    protected abstract void beginWork();
    protected abstract void endWork();


    /**
     * The runtime result is cast without a check, so a wrong element type fails only when a chunk
     * is later read as byte[].
     */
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


}
