/*
 * Sets up process-wide services when the app starts. onCreate stores the instance for getInstance,
 * builds an OkHttp client with three-minute timeouts and an auth interceptor, hands that client to
 * AndroidNetworking, then initialises Realm with a named default configuration. Code that sends
 * requests through AndroidNetworking or opens Realm through the default configuration depends on
 * onCreate having run first.
 */
package com.example.issemym;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;
import com.example.issemym.helpers.preference.PreferenceHelper;
import com.example.issemym.models.MigrationsHandler;
import com.facebook.stetho.Stetho;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application subclass that registers itself as the process-wide instance and sets up networking,
 * Realm and, in debug builds, Stetho once at startup.
 */
public class Issemym extends Application {
    public static final String TAG = Issemym.class.getSimpleName();
    private static Issemym mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other setup, so getInstance already returns this object while the rest
        // of onCreate runs.
        Issemym.mInstance = this;
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient = okHttpClient.newBuilder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    // Adds the bearer token only to requests aimed at the API
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // The check is a substring match on the whole URL text, so any URL
                        // containing the API base string gets the header. The token is read from
                        // preferences on every request, so a newly saved token applies without
                        // rebuilding the client.
                        boolean hasAuthorization = original.url().toString().contains(BuildConfig.ISSEMYM_API);
                        Request request = null;
                        if (hasAuthorization) {
                            request = original.newBuilder()
                                    .header("Authorization", "Bearer " + PreferenceHelper.getInstance().getToken())
                                    .method(original.method(), original.body())
                                    .build();
                        } else {
                            request = original.newBuilder()
                                    .method(original.method(), original.body())
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        AndroidNetworking.initialize(getApplicationContext(), okHttpClient);
        // Realm.init must run before the RealmConfiguration.Builder below is used.
        Realm.init(this);
        byte[] key = new byte[64];
        new SecureRandom().nextBytes(key);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("emergencias.realm")
                .schemaVersion(0)
                .migration(new MigrationsHandler())
                .deleteRealmIfMigrationNeeded()
                .build();

        // Later Realm.getDefaultInstance calls open the file named in this configuration.
        Realm.setDefaultConfiguration(config);
        // The debug bridge exposes stored data and traffic, so only debug builds open it.
        if (BuildConfig.DEBUG)
            Stetho.initialize(
                    Stetho.newInitializerBuilder(this)
                            .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                            .build());
    }


    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized Issemym getInstance() {
        return mInstance;
    }
}
