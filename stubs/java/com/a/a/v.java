// Stand-in: the form body builder the ssapi code calls, handing on to OkHttp 2's FormEncodingBuilder.
package com.a.a;

import com.squareup.okhttp.FormEncodingBuilder;

public class v {

    private final FormEncodingBuilder builder = new FormEncodingBuilder();

    public v a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public am a() {
        return new am(builder.build());
    }
}
