// Stand-in: a request body, wrapping OkHttp 2's RequestBody.
package com.a.a;

import com.squareup.okhttp.RequestBody;

public class am {

    final RequestBody body;

    am(RequestBody body) {
        this.body = body;
    }
}
