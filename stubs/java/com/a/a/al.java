// Stand-in: the request builder the ssapi code calls, handing on to OkHttp 2's Request.Builder.
package com.a.a;

import com.squareup.okhttp.Request;

public class al {

    private final Request.Builder builder = new Request.Builder();

    public al a(String url) {
        builder.url(url);
        return this;
    }

    public al a(am body) {
        builder.post(body.body);
        return this;
    }

    public aj a() {
        return new aj(builder.build());
    }
}
