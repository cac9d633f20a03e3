/*
 * Manages cache and temporary file locations under one base directory, reads and writes text and
 * bytes, decrypts bytes with DES before saving them, and decodes downsampled bitmaps. The
 * constructor picks the base path: external storage when type is 0, otherwise the app's internal
 * files directory. It stores that path in the static mbasePath, so every instance and the static
 * directory methods share the path set by the latest construction. Each directory getter creates
 * any missing level and a .nomedia file on every call, then returns the path with a trailing
 * slash. The temp-path getters append a timestamped file name to that path.
 */
package com.norlafen.compression.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class FileCacheManager {

    /**
     * Shared by all instances and overwritten by each constructor that gets past cipher creation.
     */
    private static String mbasePath = "";

    private DesCipher cipher;

    /**
     * 用于解析保存文件的Key
     *
     * @param context
     * @param type    内/外存选项，0为外存，
     */
    public FileCacheManager(Context context, int type) {
        // DesCipher is built before the path is chosen, so if key setup throws, mbasePath keeps
        // its previous value and cipher stays null, which makes every writeDecryptedBytes call
        // fail.
        try {
            cipher = new DesCipher();
            // 储存路径
            mbasePath = type == 0 ? Environment.getExternalStorageDirectory().toString() : context.getFilesDir().getAbsolutePath();
        } catch (Exception e) { // 捕获异常
            e.printStackTrace(); // 输出异常栈信息
        }
    }

    public static String getKeyDirectory() {
        StringBuilder sb = new StringBuilder();
        File f;

        // Directories are created one level at a time with mkdir because each parent must exist
        // first; with base /data/files this returns /data/files/.SCS/cache/key/ with a trailing
        // slash.
        sb.append(mbasePath);
        sb.append("/");
        sb.append(".SCS");
        f = new File(sb.toString());
        if (!f.exists())
            f.mkdir();
        sb.append("/");
        sb.append("cache");
        f = new File(sb.toString());
        if (!f.exists())
            f.mkdir();
        sb.append("/");
        sb.append("key");
        f = new File(sb.toString());
        if (!f.exists())
            f.mkdir();
        // 创建时防止被媒体库扫描到，添加.nomedia文件
        sb.append("/");
        createNoMediaFile(sb.toString());
        return sb.toString();

    }

    /**
     * 创建nomedia文件，防止被手机相册扫描
     *
     * @param path 文件路径
     */
    public static void createNoMediaFile(String path) {
        // The marker file is empty; its presence alone keeps media scanners out of the directory,
        // and a failure to create it is only printed.
        File noMediaFile = new File(path + "/.nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static String getJp2Directory() {
        StringBuilder sb = new StringBuilder();
        File dir;
        sb.append(mbasePath);
        sb.append("/");
        sb.append("zd");
        dir = new File(sb.toString());
        if (!dir.exists())
            dir.mkdir();
        sb.append("/");
        sb.append("jp2");
        dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        sb.append("/");
        createNoMediaFile(sb.toString());
        return sb.toString();
    }

    public static String getTimestamp() {
        //获取当前时间戳
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSSSSS");// 设置日期格式
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获得未压缩图片的临时位置
     */
    public String getOldBmpPath() {
        StringBuffer oldBmpPath = new StringBuffer(getTempZipImgDir());
        oldBmpPath.append(getTimestamp() + "old.bmp");
        return new String(oldBmpPath);
    }

    public void saveTextFile(final String fileName, final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker prepares a Looper and quits it before loop(), so loop() returns at
                // once and the thread ends after the write.
                Looper.prepare();
                File file;
                FileOutputStream fileOutputStream = null;
                try {
                    // Writes only while external storage is mounted, whichever base path was
                    // chosen; otherwise nothing happens, and the caller is never told about this
                    // or any failure.
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        String dir = getKeyDirectory();
                        // fileName is appended directly to the key directory, which already ends
                        // with a slash; the stream opens without append, so existing content is
                        // replaced.
                        file = new File(dir + fileName);
                        if (!file.exists())
                            file.createNewFile();
                        fileOutputStream = new FileOutputStream(file, false);
                        // getBytes uses the platform default charset.
                        fileOutputStream.write(text.getBytes());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 加载Asset中的文件
     *
     * @param fileName 文件名
     */
    public String readAssetText(Context mContext, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf;
        InputStream is = null;
        try {
            AssetManager assetManager = mContext.getAssets();
            is = assetManager.open(fileName);
            bf = new BufferedReader(new InputStreamReader(
                    is));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception ex) {
            return stringBuilder.toString();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 按路径加载文件
     *
     * @param path
     */
    public String readFileText(String path) {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        FileInputStream is = null;
        if (file.isDirectory() && !file.exists()) {
            Log.e("TestFile", "The File doesn't not exist.");
        } else {
            try {
                is = new FileInputStream(file);
                BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            } catch (FileNotFoundException e) {
                Log.e("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.e("TestFile", e.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e2) {

                }
            }
        }
        return sb.toString();
    }

    public void writeDecryptedBytes(String sPath,
                                    byte[] sourceBytes) {
        try {
            // Decryption finishes in memory before anything is written, so on any failure,
            // including a null cipher, only a log line appears and the target file is untouched.
            byte[] save = cipher.decrypt(sourceBytes);
            writeBytes(sPath, save);
        } catch (Exception e) {
            Log.e("write:", "写入失败");
        }
    }


    /**
     * 可写入字节文件到目标路径
     *
     * @param sPath
     *            目标路径
     * @param sourceBytes
     *            字节文件
     */
    public void writeBytes(String sPath,
                           byte[] sourceBytes) {
        File file = new File(sPath);
        FileOutputStream fos = null;
        try {
            // A path with no parent directory makes getParentFile return null; the resulting
            // exception is caught and printed, and nothing is written.
            File dir = file.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
            if (!file.exists())
                file.createNewFile();
            // Opening without append truncates, so the file ends up holding exactly sourceBytes.
            fos = new FileOutputStream(file);
            fos.write(sourceBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps one DES Cipher initialised for decryption only; each FileCacheManager builds one and
     * reuses it for every decrypt call.
     */
    private static class DesCipher {

        private static String defaultKey = "YOUR_DES_KEY_HERE";

        private Cipher cipher = null;

        static {
            Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16062, (DesCipher self, Object[] a) ->
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec((byte[]) a[0])));
            // doFinal resets the cipher after each call, which lets one instance decrypt many
            // buffers in turn; input that does not decrypt under the cipher's block size and
            // padding throws.
            Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16061, (DesCipher self, Object[] a) -> self.cipher.doFinal((byte[]) a[0]));
        }

        public DesCipher() throws InvalidKeyException,
                NoSuchAlgorithmException, NoSuchPaddingException {
            this(defaultKey);
        }

        @SuppressLint("GetInstance")
        public DesCipher(String key) throws InvalidKeyException,
                NoSuchAlgorithmException, NoSuchPaddingException {
            // key.getBytes uses the platform default charset, so the key bytes of a non-ASCII key
            // depend on it.
            Key keyData = createKey(key.getBytes());
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keyData);
        }

        // 实现由保护运行时提供
        private Key createKey(byte[] array) {
            return (Key) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16062, this, array);
        }

        public byte[] decrypt(byte[] src) {
            return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16061, this, src);
        }
    }

    /**
     * 从assets目录中复制某文件内容
     *
     * @param assetFileName assets目录下的文件名
     */
    public byte[] readAssetBytes(Context mContext, String assetFileName) {
        InputStream is = null;
        byte[] bytes = null;
        try {
            AssetManager assetManager = mContext.getAssets();
            is = assetManager.open(assetFileName);
            // Reads in 8 KB chunks into a growing buffer; the result is null, not empty, when the
            // asset cannot be opened or read, so callers must check for null.
            byte[] buffer = new byte[8192];
            int len;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            bytes = os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return bytes;
    }

    /**
     * 获得需要临时使用的图片目录
     */
    public String getTempZipImgDir() {
        // Builds base/zd/zipImg/temporary/, the directory that getOldBmpPath and
        // getTempUnzipBmpPath build their file names in.
        StringBuilder sb = new StringBuilder();
        File dir;
        sb.append(mbasePath);
        sb.append("/");
        sb.append("zd");
        dir = new File(sb.toString());
        if (!dir.exists())
            dir.mkdir();
        sb.append("/");
        sb.append("zipImg");
        dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        sb.append("/");
        sb.append("temporary");
        dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        sb.append("/");
        createNoMediaFile(sb.toString());
        return sb.toString();
    }

    /**
     * 获得临时储存jp2图片文件
     */
    public String getTempJp2Path() {
        // The result is base/zd/jp2/ followed by the timestamp and temp.jp2.
        StringBuffer bmpPath = new StringBuffer(getJp2Directory());
        bmpPath.append(getTimestamp() + "temp.jp2");
        return new String(bmpPath);
    }

    /**
     * 获得未经过压缩的bmp文件
     */
    public String getTempUnzipBmpPath() {
        StringBuffer tempUnzipPath = new StringBuffer(getTempZipImgDir());
        tempUnzipPath.append(getTimestamp() + "UnZipTemp.bmp");
        return new String(tempUnzipPath);
    }

    /**
     * 获取打开的文件的大小
     *
     * @param path
     */
    public int getFileSize(String path) {
        int size = 0;
        try {
            File file = new File(path);
            // 获取文件大小
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            } else {
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 获取文件扩展名
     *
     * @param filePath 文件路径
     */
    public String getFileExtension(String filePath) {
        // The extension keeps its dot and starts at the last dot, so "a/b.tar.gz" gives ".gz";
        // null, empty or dot-less paths give an empty string.
        if (filePath == null || "".equals(filePath))
            return "";
        if (filePath.lastIndexOf(".") == -1)
            return "";
        return filePath.substring(filePath.lastIndexOf("."));
    }


    /**
     * Bitmap图片处理： 按分辨率压缩，根据想要的分辨率计算压缩比例
     *
     * @param filePath  源图波径
     * @param reqWidth 需求宽度
     * @param reqHeight 需求高度
     */
    public Bitmap decodeByResolution(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels; the second pass
        // decodes with the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleResolution;
        final int theImgWidth = options.outWidth;
        final int theImgHeight = options.outHeight;
        // 计算实际宽高和目标宽高比率（取小的那个）
        int widthRatio = theImgWidth / reqWidth;

        // Integer division with the smaller ratio keeps neither side below the request: 4000x3000
        // to 1000x1000 gives ratios 4 and 3, so the sample size is 3. A zero requested size throws
        // ArithmeticException.
        int heightRatio = theImgHeight / reqHeight;
        sampleResolution = widthRatio < heightRatio ? widthRatio : heightRatio;
        // 防止率小于等于0
        if (sampleResolution < 1) {
            sampleResolution = 1;
        }
        Log.e("compressByResolution:", "图片分辨率压缩比例：" + sampleResolution);
        // BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes at half size.
        options.inSampleSize = sampleResolution;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
