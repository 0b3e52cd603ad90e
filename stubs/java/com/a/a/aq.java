// Stand-in: a response body, handing on to OkHttp 2's ResponseBody.
package com.a.a;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public class aq {

    private final ResponseBody body;

    aq(ResponseBody body) {
        this.body = body;
    }

    public String f() throws IOException {
        return body.string();
    }
}
