/*
 * Second step of a full initialization: it receives the compressor's JSON config, applies it to
 * the settings, and only then requests the codec library, whose response goes to
 * ContextDownloadCallback. Every failure on this path ends in the compressor's fail, so the
 * library is never requested after a bad config.
 */
package com.norlafen.compression;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class FetchCallback implements Callback {

    final NativeCompressor compressor;

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15992, (FetchCallback self, Object[] a) -> {
            self.compressor.fail(a[1].toString());
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15991, (FetchCallback self, Object[] a) -> {
            NativeCompressor compressor = self.compressor;
            byte[] config = compressor.bodyOf((Response) a[1]);
            // bodyOf has already reported the non-2xx answer or read error through fail, so
            // nothing is left to do here.
            if (config == null) {
                return null;
            }
            try {
                compressor.parseConfig(new JSONObject(new String(config, StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                compressor.fail("bad config: " + e.getMessage());
                return null;
            }
            // With library name "/openjpeg-lib" this requests serverUrl plus "/openjpeg-lib.so".
            // It runs after the config is parsed, so getBlockSize already reflects the server's
            // level.
            compressor.fetch(compressor.getLibraryName() + NativeCompressor.libExtension,
                    new ContextDownloadCallback(compressor, compressor.appContext));
            return null;
        });
    }

    FetchCallback(NativeCompressor compressor) {
        this.compressor = compressor;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15992, this, call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15991, this, call, response);
    }
}
