// Stand-in: an HTTP response, handing on to OkHttp 2's Response.
package com.a.a;

import com.squareup.okhttp.Response;

public class ao {

    private final Response response;

    ao(Response response) {
        this.response = response;
    }

    public int c() {
        return response.code();
    }

    public boolean d() {
        return response.isSuccessful();
    }

    public String e() {
        return response.message();
    }

    public aq h() {
        return new aq(response.body());
    }
}
