// Stand-in: a built HTTP request, wrapping OkHttp 2's Request.
package com.a.a;

import com.squareup.okhttp.Request;

public class aj {

    final Request request;

    aj(Request request) {
        this.request = request;
    }
}
