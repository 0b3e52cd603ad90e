// Stand-in: the obfuscated HTTP client the ssapi code calls, handing on to the real OkHttp 2.
package com.a.a;

import com.squareup.okhttp.OkHttpClient;

public class ag {

    final OkHttpClient client = new OkHttpClient();

    public ah a(aj request) {
        return new ah(client.newCall(request.request));
    }
}
