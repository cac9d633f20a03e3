/*
 * Receives a codec library download started by the base initWithListener handler and passes it on.
 * A network failure fails the compressor with the exception text, and a response goes to install.
 * The context is read from the compressor's appContext, which setUp filled earlier, when the
 * response arrives.
 */
package com.norlafen.compression;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LoadCallback implements Callback {

    final NativeCompressor compressor;

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15990, (LoadCallback self, Object[] a) -> {
            self.compressor.fail(a[1].toString());
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15989, (LoadCallback self, Object[] a) -> {
            self.compressor.install(self.compressor.appContext, (Response) a[1]);
            return null;
        });
    }

    LoadCallback(NativeCompressor compressor) {
        this.compressor = compressor;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15990, this, call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15989, this, call, response);
    }
}
