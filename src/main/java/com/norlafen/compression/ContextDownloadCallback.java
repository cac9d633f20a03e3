/*
 * Receives the response to a codec library download and hands it to the owning compressor. A
 * network failure fails the compressor with the exception text, and a response goes to install,
 * which writes and loads the library. The context is fixed when the callback is built rather than
 * read from the compressor later, which is its only difference from LoadCallback.
 */
package com.norlafen.compression;

import android.content.Context;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ContextDownloadCallback implements Callback {

    final Context context;
    final NativeCompressor owner;

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15996, (ContextDownloadCallback self, Object[] a) -> {
            self.owner.fail(a[1].toString());
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15995, (ContextDownloadCallback self, Object[] a) -> {
            self.owner.install(self.context, (Response) a[1]);
            return null;
        });
    }

    ContextDownloadCallback(NativeCompressor owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15996, this, call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15995, this, call, response);
    }
}
