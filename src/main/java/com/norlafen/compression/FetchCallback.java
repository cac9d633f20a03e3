package com.norlafen.compression;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp invokes exactly one method here per call, on a worker thread and not the Android main
 * thread.
 */
class FetchCallback implements Callback {

    final NativeCompressor compressor;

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
