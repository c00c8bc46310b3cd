package com.dradario.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.dradario.lib.entity.model.UserModel;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.LoginApi;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared by the job tests: a fresh stand-in server with the seed on the port the build gave, and main-looper waits. */
public class StubBackend {
    private static StubServer server;
    private static HttpServer broken;

    /** Restarts the server, so each test starts from the seed. */
    public static void start() throws Exception {
        stop();
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        server = StubServer.start(Integer.getInteger("stub.port"), "stubs/server/seed.json");
    }

    private static void stop() {
        if (server != null) server.stop();
        if (broken != null) broken.stop(0);
        server = null;
        broken = null;
    }

    /** Puts a plain server in the stand-in's place, on its port, that answers every request with that status and body. */
    public static void replyToAll(int status, String body) throws Exception {
        stop();
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port")), 0);
        broken.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        broken.start();
    }

    /** Loops the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in through LoginApi and stores the account as LoginActivity does. */
    public static void signIn(String email) throws Exception {
        Reply reply = new Reply();
        LoginApi.Instance().login(new AsyncHttpClient(RuntimeEnvironment.getApplication()), email, "123456", reply);
        waitFor(() -> reply.done);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount((UserModel) reply.body);
    }

    /** Writes a plain PNG of that size on the device's storage, where the image selector finds it. */
    public static File picture(String name, int width, int height) throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), name);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Keeps what an api call hands on; done once its loadFinish ran. */
    public static class Reply implements BaseApi.ApiHandle {
        public Object body;
        public boolean done;

        public void success(int statusCode, Object responseObj) {
            body = responseObj;
        }

        public void loadFinish() {
            done = true;
        }
    }
}
