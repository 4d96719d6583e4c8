/*
 * Tests the OkHttpClient that HttpManager.createClient builds, run against a MockWebServer.
 * storeUser writes credentials to preferences and reloads the UserManager and AuthHelper
 * singletons, and call enqueues a success body and returns the request as the server received it.
 * The tests cover the headers and query parameters added to requests, the login extras, failure on
 * an unsuccessful status, server time taken from the fastest round trip's Date header, and the 205
 * relogin code that clears the session only when the body is readable JSON.
 */
package com.nj.baijiayun.module_public.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nj.baijiayun.lib_http.HttpManager;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.helper.AuthHelper;
import com.nj.baijiayun.module_public.helper.ServerTimeHelper;
import com.nj.baijiayun.module_public.helper.user.UserManager;
import com.nj.baijiayun.rn_interface.services.ScriptPageSide;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientConfigTest {

    /**
     * A new server for each test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private OkHttpClient client;

    @Before
    public void setUp() throws IOException {
        server.start();
        // With a false timeout config the client reads with a 60000 ms timeout, as the first test
        // asserts.
        client = HttpManager.createClient(new HttpTimeoutConfig(false));
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * commit writes synchronously. The load calls that follow are needed because both singletons
     * serve the values they read at load time.
     */
    private void storeUser(String token, String school) {
        UserManager.getInstance().getPrefs().edit().putString(AuthHelper.KEY_TOKEN, token)
                .putString(AuthHelper.KEY_UNION_ID, "u1").putString(AuthHelper.KEY_ACCESS_TOKEN, "a1")
                .putString(AuthHelper.KEY_IMAGE_TOKEN, "img").putString(UserManager.KEY_SCHOOL, school).commit();
        UserManager.getInstance().load();
        AuthHelper.getInstance().load();
    }

    private RecordedRequest call(String path) throws Exception {
        // The response is enqueued before the call, and closing it releases the connection.
        // takeRequest then returns the request after every interceptor has changed it.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        client.newCall(new Request.Builder().url(server.url(path)).build()).execute().close();
        return server.takeRequest();
    }

    @Test
    public void loginRequestCarriesTokenSchoolDeviceAndLoginExtras() throws Exception {
        assertEquals(60000, client.readTimeoutMillis());
        // With token t1 and school {"school_id":7} the request carries "Bearer t1" and schoolid 7.
        // The type=3 login path also gets limit 10, unionid, access_token and the push
        // registration id as device_id.
        storeUser("t1", "{\"school_id\":7}");
        RecordedRequest request = call("/api/app/login?type=3");
        HttpUrl url = request.getRequestUrl();
        assertEquals("Bearer t1", request.getHeader("Authorization"));
        assertEquals("7", request.getHeader("schoolid"));
        assertEquals("ANDROID", request.getHeader("DeviceType"));
        assertEquals("10", url.queryParameter("limit"));
        assertEquals("u1", url.queryParameter("unionid"));
        assertEquals("a1", url.queryParameter("access_token"));
        assertEquals(PushAgent.getInstance(BaseApp.getInstance()).getRegistrationId(), url.queryParameter("device_id"));
    }

    @Test
    public void branchesOfTheRequestHandler() throws Exception {
        // Without a token or school, neither header is added and an existing limit=5 is left
        // alone. A type=1 login gets no unionid but still gets a device_id.
        storeUser(null, null);
        RecordedRequest plain = call("/api/app/courses?limit=5");
        assertNull(plain.getHeader("Authorization"));
        assertNull(plain.getHeader("schoolid"));
        assertEquals("5", plain.getRequestUrl().queryParameter("limit"));

        RecordedRequest login = call("/api/app/login?type=1");
        assertNull(login.getRequestUrl().queryParameter("unionid"));
        assertTrue(login.getRequestUrl().queryParameter("device_id") != null);

        storeUser("t1", null);
        // The image path carries exactly one Authorization header, built from the image token
        // instead of the user token.
        RecordedRequest image = call("/api/app/public/img");
        assertEquals(1, image.getHeaders().values("Authorization").size());
        assertEquals("Bearer img", image.getHeader("Authorization"));
    }

    @Test
    public void unsuccessfulResponseFailsTheCall() throws Exception {
        // A 500 status surfaces as an IOException whose message contains the code.
        server.enqueue(new MockResponse().setResponseCode(500));
        try {
            client.newCall(new Request.Builder().url(server.url("/x")).build()).execute();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("500"));
        }
    }

    @Test
    public void serverTimeFollowsTheFastestRoundTrip() throws Exception {
        // Two responses arrive 400 ms late, and one has an unparseable Date. Server time ends
        // within 5 s of the fast day-two response, and the unparseable date parses to null.
        server.enqueue(new MockResponse().setHeader("Date", "Mon, 01 Jan 2024 00:00:00 GMT").setHeadersDelay(400, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setHeader("Date", "not a date"));
        server.enqueue(new MockResponse().setHeader("Date", "Tue, 02 Jan 2024 00:00:00 GMT"));
        server.enqueue(new MockResponse().setHeader("Date", "Wed, 03 Jan 2024 00:00:00 GMT").setHeadersDelay(400, TimeUnit.MILLISECONDS));
        for (int i = 0; i < 4; i++) {
            client.newCall(new Request.Builder().url(server.url("/t")).build()).execute().close();
        }
        long dayTwo = HttpDateParser.parse("Tue, 02 Jan 2024 00:00:00 GMT").getTime();
        assertTrue(Math.abs(ServerTimeHelper.getInstance().getServerTime() - dayTwo) < 5000);
        assertNull(HttpDateParser.parse("not a date"));
    }

    @Test
    public void reloginCodeEndsTheSessionOnlyForReadableBodies() throws Exception {
        storeUser("t1", null);
        // The deflate-labelled, binary, HTML and empty chunked bodies are the first four
        // responses, and none of them clears the token. The fifth, plain JSON with code 205, ends
        // the session.
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "deflate").setBody("{\"code\":205}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{0, 1, 2, 3})));
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        server.enqueue(new MockResponse().setChunkedBody("", 1));
        server.enqueue(new MockResponse().setBody("{\"code\":205,\"message\":\"expired\"}"));
        for (int i = 0; i < 4; i++) {
            client.newCall(new Request.Builder().url(server.url("/a")).build()).execute().close();
        }
        assertEquals("t1", AuthHelper.getInstance().getToken());
        // Clearing received beforehand makes index 0 the event sent for the fifth response, a
        // message starting with "event goToLogin".
        ScriptPageSide.received.clear();
        client.newCall(new Request.Builder().url(server.url("/b")).build()).execute().close();
        assertNull(AuthHelper.getInstance().getToken());
        assertTrue(ScriptPageSide.received.get(0).startsWith("event goToLogin"));
    }
}
