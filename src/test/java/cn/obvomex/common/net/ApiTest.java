package cn.obvomex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.Waits;
import cn.obvomex.common.cache.api.APICache;
import cn.obvomex.common.cache.api.rx.APICacheRead;
import cn.obvomex.common.exception.APIException;
import cn.obvomex.common.exception.ErrorResp;
import cn.obvomex.common.exception.HttpException;
import cn.obvomex.common.net.api.APIJob;
import cn.obvomex.common.net.api.APIRequest;
import cn.obvomex.common.net.api.EasyRequestBuilder;
import cn.obvomex.common.net.http.BasicCookieJar;
import cn.obvomex.common.net.http.cookie.APICookieManager;
import cn.obvomex.common.net.http.resolver.SessionExpireResolver;
import cn.obvomex.common.net.http.resolver.TimeNoSyncResolver;
import cn.obvomex.common.util.Supplier;
import cn.obvomex.common.util.TimeUtils;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.functions.Action1;

/** API request, cache, job, cookies and resolvers against a MockWebServer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    public static class Item {
        public String name;
        public int count;
    }

    private static MockWebServer sServer;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        sServer = server;
        try {
            NetConfig.get();
        } catch (NullPointerException notYet) {
            new NetConfig.Builder()
                    .apiHost("127.0.0.1")
                    .authorizationStrategy(new NetConfig.AddAuthorizationStrategy() {
                        @Override
                        public void addAuthorization(Request request, Request.Builder builder) {
                            builder.header("X-Session", APICookieManager.getSessionId());
                        }
                    })
                    .issueResolverFactory(new NetConfig.IssueResolverFactory() {
                        @Override
                        public NetConfig.IssueResolver getIssueResolver(ErrorResp error) {
                            return error.code == 1001 ? new TimeNoSyncResolver()
                                    : error.code == 1002 ? new SessionExpireResolver() : null;
                        }
                    })
                    .initializationAPIExecutor(new NetConfig.InitializationAPIExecutor() {
                        @Override
                        public boolean execute() {
                            try {
                                APIRequest init = new APIRequest.Builder().request(new EasyRequestBuilder()
                                        .url(sServer.url("/session")).post().build()).build();
                                okhttp3.Response resp = init.send();
                                return resp.isSuccessful();
                            } catch (Exception e) {
                                return false;
                            }
                        }
                    })
                    .build();
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private APIRequest itemRequest(String path) {
        Request request = new EasyRequestBuilder().url(server.url(path)).get()
                .addUrlParam("b", 2).addUrlParam("a", "1").build();
        return new APIRequest.Builder().request(request).target(Item.class).cacheResponse(true).build();
    }

    @Test
    public void requestIsParsedAndCached() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"tea\",\"count\":3}"));
        APIRequest apiRequest = itemRequest("/items");
        long before = System.currentTimeMillis();
        Item item = apiRequest.send();
        assertEquals("tea", item.name);

        RecordedRequest recorded = server.takeRequest();
        assertEquals("/items?a=1&b=2", recorded.getPath());
        assertTrue(recorded.getHeader("User-Agent").startsWith("okhttp/3.14.9 "
                + RuntimeEnvironment.getApplication().getPackageName() + "/"));
        assertNotNull(recorded.getHeader("X-Session"));

        Date stored = new Date(0);
        Item cached = APICache.getIns().get(apiRequest, stored);
        assertEquals(3, cached.count);
        assertTrue(stored.getTime() >= before);

        final AtomicReference<Item> read = new AtomicReference<>();
        new APICacheRead<Item>(itemRequest("/items")).read(new Action1<Item>() {
            @Override
            public void call(Item i) {
                read.set(i);
            }
        });
        Waits.until(() -> read.get() != null);
        assertEquals("tea", read.get().name);

        assertTrue(APICache.getIns().delete(apiRequest));
        assertEquals(null, APICache.getIns().get(apiRequest));
    }

    @Test
    public void errorsCarryTheirCodes() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(400)
                .setBody("{\"code\":3005,\"error\":\"stock\",\"detail\":\"库存不足\"}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        server.enqueue(new MockResponse().setBody("not json"));
        try {
            itemRequest("/a").send();
            fail();
        } catch (APIException e) {
            assertEquals(3005, e.getCode());
            assertEquals("库存不足", e.getError().detail);
        }
        try {
            itemRequest("/b").send();
            fail();
        } catch (HttpException e) {
            assertTrue(e.getMessage().contains("500"));
        }
        try {
            itemRequest("/c").send();
            fail();
        } catch (APIException e) {
            assertEquals(10, e.getCode());
        }
        server.shutdown();
        try {
            itemRequest("/d").send();
            fail();
        } catch (HttpException e) {
            assertEquals(22, e.getCode());
        }
    }

    @Test
    public void apiJobToastsServerDetailAndRerunsAfterLogin() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(400)
                .setBody("{\"code\":3005,\"error\":\"stock\",\"detail\":\"库存不足\"}"));
        final AtomicReference<Throwable> error = new AtomicReference<>();
        new APIJob<Item>(itemRequest("/buy")).whenError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.set(throwable);
            }
        }).execute();
        System.gc(); // the job's own IndepentUI must outlive a collection before the reply
        Waits.until(() -> error.get() != null);
        android.widget.TextView toast = ShadowToast.getLatestToast().getView().findViewById(cn.obvomex.common.R.id.tv_content);
        assertEquals("库存不足", toast.getText().toString());

        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"code\":1060,\"error\":\"login\"}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"after login\",\"count\":1}"));
        final AtomicReference<Item> done = new AtomicReference<>();
        error.set(null);
        APIJob<Item> job = new APIJob<Item>(itemRequest("/mine"));
        job.whenCompleted(new Action1<Item>() {
            @Override
            public void call(Item item) {
                done.set(item);
            }
        }).whenError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.set(throwable);
            }
        });
        job.execute();
        Waits.until(() -> error.get() != null);
        assertEquals(1060, job.getErrorCode());
        assertEquals(job, LoginManager.getInstance().getStateCallback());

        LoginManager.getInstance().getStateCallback().onLoginSuccess();
        Waits.until(() -> done.get() != null);
        assertEquals("after login", done.get().name);
    }

    @Test
    public void expiredSessionIsRefreshedAndRequestRetried() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"code\":1002,\"error\":\"session\"}"));
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc123; Path=/").setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"ok\",\"count\":2}"));
        Item item = itemRequest("/me").send();
        assertEquals("ok", item.name);

        server.takeRequest();
        assertEquals("/session", server.takeRequest().getPath());
        RecordedRequest retried = server.takeRequest();
        assertEquals("sid=abc123", retried.getHeader("Cookie"));
        APICookieManager.updateCookieCache(retried.getHeader("Cookie") + ";");
        assertEquals("abc123", APICookieManager.getSessionId());
    }

    @Test
    public void unsyncedClockIsTakenFromDateHeader() throws Exception {
        long serverNow = System.currentTimeMillis() + 3600 * 1000L;
        server.enqueue(new MockResponse().setResponseCode(401)
                .setHeader("Date", TimeUtils.TIME_HTTP_GMT(serverNow))
                .setBody("{\"code\":1001,\"error\":\"time\"}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"t\",\"count\":0}"));
        assertEquals("t", ((Item) itemRequest("/time").send()).name);
        long offset = ServerTimeOffsetUtil.getServerTimeOffset();
        assertTrue("offset " + offset, Math.abs(offset - 3600 * 1000L) < 5000);
    }

    @Test
    public void builderKeepsMethodAndKeysBodies() throws Exception {
        Request head = new EasyRequestBuilder().url(server.url("/h")).head().build();
        assertEquals("HEAD", head.method());

        Request json = new EasyRequestBuilder().url(server.url("/p")).post().addFormItem("k", "v").build();
        Request form = new EasyRequestBuilder().url(server.url("/p")).post().addFormItem("k", "v")
                .addForm2Json(false).build();
        Request other = new EasyRequestBuilder().url(server.url("/p")).post().addFormItem("k", "w").build();
        assertTrue(json.body().contentType().toString().contains("json"));
        assertTrue(form.body().contentType().toString().contains("form"));
        assertTrue(!json.tag().equals(other.tag()));
        assertTrue(((String) json.tag()).startsWith(server.url("/p").toString()));
    }

    @Test
    public void rawResponseFromASuppliedClientKeepsItsBody() throws Exception {
        server.enqueue(new MockResponse().setBody("plain text"));
        APIRequest request = new APIRequest.Builder()
                .request(new EasyRequestBuilder().url(server.url("/raw")).get().build())
                .client(new Supplier<OkHttpClient>() {
                    @Override
                    public OkHttpClient supply() {
                        return new OkHttpClient();
                    }
                }).build();
        Response response = request.send();
        assertEquals("plain text", response.body().string());
    }

    @Test
    public void urlWithSpaceIsEncoded() {
        Request request = new EasyRequestBuilder().url(server.url("/p") + "?q=a b").get().build();
        assertEquals("a b", request.url().queryParameter("q"));
    }

    @Test
    public void laterCookieKeepsStoredSession() {
        HttpUrl url = server.url("/");
        BasicCookieJar jar = new BasicCookieJar();
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "sid=keep1; Path=/")));
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "theme=dark; Path=/")));
        assertTrue(BasicCookieJar.getCookie(url.host()).contains("sid=keep1"));
    }
}
