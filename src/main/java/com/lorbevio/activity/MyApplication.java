/*
 * At process start, builds an object through chained calls and passes it, with this application,
 * to another class.
 */
package com.lorbevio.activity;

import android.app.Application;

import com.c.g_2;
import com.c.h;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        {
            h config = h.f()
                    .a(true)
                    .a();

            g_2.a(this, config);
        }
    }
}
