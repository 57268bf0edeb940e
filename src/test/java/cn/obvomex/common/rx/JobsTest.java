package cn.obvomex.common.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.View;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.Waits;
import cn.obvomex.common.collection.PersistList;
import cn.obvomex.common.rx.exception.NotPerformedException;
import cn.obvomex.common.rx.inner.JobOrderExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void singleStepJobWorksOffMainAndCallsBackOnMain() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        SingleStepJob<String> job = new SingleStepJob<String>() {
            @Override
            protected String doJob() {
                return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
            }
        };
        job.whenStart(new Action0() {
            @Override
            public void call() {
                events.add("start");
            }
        }).whenCompleted(new Action1<String>() {
            @Override
            public void call(String s) {
                events.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg"));
            }
        });
        job.execute();
        Waits.until(() -> events.size() == 2);
        assertEquals("[start, worker@main]", events.toString());
        assertEquals(IJob.Status.COMPLETED, job.getStatus());
    }

    @Test
    public void jobErrorReachesWhenFinished() throws Exception {
        final AtomicReference<JobResult> result = new AtomicReference<>();
        LightJob<Integer> job = new LightJob<Integer>() {
            @Override
            protected Integer doJob() {
                throw new IllegalStateException("boom");
            }
        };
        job.whenFinished(new Action1<JobResult>() {
            @Override
            public void call(JobResult r) {
                result.set(r);
            }
        });
        job.execute();
        Waits.until(() -> result.get() != null);
        assertFalse(result.get().isValid());
        assertEquals("boom", result.get().error().getMessage());
        assertEquals(IJob.Status.ERROR, job.getStatus());
    }

    @Test
    public void canceledJobCallsWhenCanceled() throws Exception {
        final AtomicReference<String> canceled = new AtomicReference<>();
        final AtomicReference<String> started = new AtomicReference<>();
        SingleStepJob<String> job = new SingleStepJob<String>() {
            @Override
            protected String doJob() throws Throwable {
                started.set("started");
                Thread.sleep(2000);
                return "late";
            }
        };
        job.whenCanceled(new Action0() {
            @Override
            public void call() {
                canceled.set("canceled");
            }
        });
        job.execute();
        Waits.until(() -> started.get() != null);
        job.cancel();
        Waits.until(() -> canceled.get() != null);
        assertEquals(IJob.Status.CANCELED, job.getStatus());
    }

    private static Observable<String> step(final List<String> log, final String name, final long sleep,
                                           final boolean fail) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Thread.sleep(sleep);
                log.add(name);
                if (fail) {
                    throw new IllegalStateException(name + " failed");
                }
                return name;
            }
        });
    }

    private static PersistList<JobResult> run(JobSet set) throws Exception {
        final AtomicReference<PersistList<JobResult>> done = new AtomicReference<>();
        set.lifecycle(new Action1<PersistList<JobResult>>() {
            @Override
            public void call(PersistList<JobResult> results) {
                done.set(results);
            }
        }).execute();
        Waits.until(() -> done.get() != null);
        return done.get();
    }

    @Test
    public void jobSetRunsInExpressionOrder() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        JobSet set = JobSet.newIns()
                .add(step(log, "A", 150, false))
                .add(step(log, "B", 0, false))
                .add(step(log, "C", 0, false))
                .order("1>2|3");
        PersistList<JobResult> results = run(set);
        assertEquals("A", log.get(0));
        assertEquals(3, log.size());
        assertEquals("B", results.get(1).data());
        assertFalse(set.hasErrors());
    }

    @Test
    public void concatStopsAtErrorButPlusGoesOn() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        JobSet stop = JobSet.newIns()
                .add(step(log, "A", 0, true))
                .add(step(log, "B", 0, false))
                .order("A>B");
        PersistList<JobResult> results = run(stop);
        assertEquals("[A]", log.toString());
        assertTrue(results.get(1).error() instanceof NotPerformedException);
        assertTrue(stop.hasErrors());

        log.clear();
        JobSet goOn = JobSet.newIns()
                .add(step(log, "A", 0, true))
                .add(step(log, "B", 0, false))
                .order("A+B");
        results = run(goOn);
        assertEquals("[A, B]", log.toString());
        assertEquals("A failed", results.get(0).error().getMessage());
        assertEquals("B", results.get(1).data());
    }

    @Test
    public void orderExpressionBecomesPostfix() {
        assertEquals("ABC|>", new JobOrderExpression("A>B|C").getSuffixExpression());
        assertEquals("AB>C|", new JobOrderExpression("(A > B)|C").getSuffixExpression());
        assertEquals("AB+C>", new JobOrderExpression("A+B>C").getSuffixExpression());
        for (String bad : new String[]{"AB", "A>(B", "A>>B", "a>b"}) {
            try {
                new JobOrderExpression(bad);
                fail(bad);
            } catch (IllegalStateException expected) {
                // expected
            }
        }
    }

    @Test
    public void orderExpressionRefusesDanglingOperator() {
        for (String bad : new String[]{"A>", ">A", "(|A)", "A#B"}) {
            try {
                new JobOrderExpression(bad);
                fail(bad);
            } catch (IllegalStateException expected) {
                // expected
            }
        }
    }

    @Test
    public void jobSetTakesAtMostOneJobPerLetter() {
        JobSet set = JobSet.newIns();
        for (int i = 0; i < 26; i++) {
            set.add(Observable.just(i));
        }
        try {
            set.add(Observable.just(26));
            fail("27th job accepted");
        } catch (IllegalStateException expected) {
            assertEquals(26, set.size());
        }
    }

    @Test
    public void debounceLetsOneClickThroughPerInterval() {
        final List<View> clicks = new ArrayList<>();
        ViewClicksDebounce debounce = new ViewClicksDebounce(10000, new ViewClicksDebounce.DebounceClickListener() {
            @Override
            public void onDebounceClick(View view, Object... args) {
                clicks.add(view);
            }
        });
        View view = new View(RuntimeEnvironment.getApplication());
        debounce.onClick(view);
        debounce.onClick(view);
        debounce.onClick(view, "again");
        assertEquals(1, clicks.size());
    }

    @Test
    public void persistListKeepsIndicesAfterRemove() {
        PersistList<String> list = new PersistList<>("<none>");
        list.add("a");
        list.add("b");
        list.add(null);
        list.remove(0);
        assertEquals(3, list.size());
        assertNull(list.get(0));
        assertEquals("b", list.get(1));
        assertNull(list.get(7));
        assertEquals(1, list.realSize());
        list.add("c");
        list.add("d");
        assertTrue(list.remove("b"));
        assertTrue(list.removeAll(Collections.singleton("c")));
        assertEquals(5, list.size());
        assertEquals("d", list.get(4));
        assertTrue(list.removeIf("d"::equals));
        assertEquals(5, list.size());
    }
}
