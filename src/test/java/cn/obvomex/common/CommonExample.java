package cn.obvomex.common;

import cn.obvomex.common.cache.api.APICache;
import cn.obvomex.common.collection.PersistList;
import cn.obvomex.common.net.NetConfig;
import cn.obvomex.common.net.api.APIJob;
import cn.obvomex.common.net.api.APIRequest;
import cn.obvomex.common.net.api.EasyRequestBuilder;
import cn.obvomex.common.pref.PrefHelper;
import cn.obvomex.common.pref.PrefManager;
import cn.obvomex.common.progrunner.Program;
import cn.obvomex.common.progrunner.ProgramCallback;
import cn.obvomex.common.progrunner.ProgramOutput;
import cn.obvomex.common.progrunner.ProgramRunner;
import cn.obvomex.common.rx.JobResult;
import cn.obvomex.common.rx.JobSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.functions.Action1;

/**
 * The common library's jobs from their public entries (not a test: run it with
 * mvn -q test -Dtest=CommonExample -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="...").
 * start.args is a ';'-separated script: api JSON (a local server on 127.0.0.1 answers JSON, an
 * APIJob fetches it, the API cache is read back) | jobs EXPR (a JobSet of three steps A, B, C in
 * the order expression EXPR) | pref KEY VALUE | run COMMAND (ProgramRunner).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonExample {

    private static final String DEFAULT = "api {\"name\":\"tea\",\"count\":3};jobs A>B|C;pref city 杭州;run echo hello";

    @Test
    public void run() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            NetConfig.get();
        } catch (NullPointerException notYet) {
            new NetConfig.Builder().apiHost("127.0.0.1").build();
        }
        String script = System.getProperty("start.args", "").trim();
        for (String step : (script.isEmpty() ? DEFAULT : script).split(";")) {
            step = step.trim();
            String op = step.contains(" ") ? step.substring(0, step.indexOf(' ')) : step;
            String arg = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
            System.out.println("> " + step);
            switch (op) {
                case "api":
                    api(server, arg);
                    break;
                case "jobs":
                    jobs(arg);
                    break;
                case "pref":
                    String[] kv = arg.split(" ", 2);
                    PrefManager.registerKey(kv[0]);
                    PrefHelper.put(kv[0], kv[1]);
                    System.out.println("  " + kv[0] + " = " + PrefHelper.getString(kv[0]));
                    break;
                case "run":
                    runProgram(arg);
                    break;
                default:
                    System.out.println("  unknown step");
            }
        }
        server.shutdown();
    }

    private static void api(MockWebServer server, String json) throws Exception {
        server.enqueue(new MockResponse().setBody(json));
        APIRequest request = new APIRequest.Builder()
                .request(new EasyRequestBuilder().url(server.url("/example")).get().build())
                .target(Map.class).cacheResponse(true).build();
        final AtomicReference<Object> result = new AtomicReference<>();
        new APIJob<Map>(request).whenCompleted(new Action1<Map>() {
            @Override
            public void call(Map map) {
                result.set(map);
            }
        }).whenError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                result.set(throwable);
            }
        }).execute();
        Waits.until(() -> result.get() != null);
        System.out.println("  reply: " + result.get());
        System.out.println("  cached: " + APICache.getIns().get(request));
    }

    private static void jobs(String expression) throws Exception {
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        JobSet set = JobSet.newIns();
        for (final String name : new String[]{"A", "B", "C"}) {
            set.add(Observable.fromCallable(() -> {
                Thread.sleep("A".equals(name) ? 100 : 10);
                log.add(name);
                return name;
            }));
        }
        final AtomicReference<PersistList<JobResult>> done = new AtomicReference<>();
        set.order(expression).lifecycle(new Action1<PersistList<JobResult>>() {
            @Override
            public void call(PersistList<JobResult> results) {
                done.set(results);
            }
        }).execute();
        Waits.until(() -> done.get() != null);
        System.out.println("  finished in order " + log + ", errors: " + set.hasErrors());
    }

    private static void runProgram(String command) throws Exception {
        final AtomicReference<String> out = new AtomicReference<>();
        ProgramRunner.getIns().run(new Program(command), new ProgramCallback() {
            @Override
            public void onFinished(Program program, Object job, ProgramOutput output) {
                out.set("finished: " + output.output.trim());
            }

            @Override
            public void onError(Program program, Object job, ProgramOutput output) {
                out.set("error: " + output.error);
            }

            @Override
            public void onCanceled(Program program, Object job, ProgramOutput output) {
                out.set("canceled: " + output.error);
            }
        }, null);
        Waits.until(() -> out.get() != null);
        System.out.println("  " + out.get());
    }
}
