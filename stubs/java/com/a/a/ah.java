// Stand-in: one HTTP call of the ag client, handing on to OkHttp 2's Call.
package com.a.a;

import com.squareup.okhttp.Call;

import java.io.IOException;

public class ah {

    private final Call call;

    ah(Call call) {
        this.call = call;
    }

    public ao a() throws IOException {
        return new ao(call.execute());
    }
}
