package cn.obvomex.common.progrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.Waits;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProgramRunnerTest {

    /** Records which callback came and its output. */
    private static class Recorder implements ProgramCallback {
        final AtomicReference<String> result = new AtomicReference<>();
        ProgramOutput output;

        @Override
        public void onFinished(Program program, Object job, ProgramOutput out) {
            output = out;
            result.set("finished:" + job);
        }

        @Override
        public void onError(Program program, Object job, ProgramOutput out) {
            output = out;
            result.set("error:" + job);
        }

        @Override
        public void onCanceled(Program program, Object job, ProgramOutput out) {
            output = out;
            result.set("canceled:" + job);
        }
    }

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void commandOutputReachesOnFinishedAndFile() throws Exception {
        Recorder recorder = new Recorder();
        File out = File.createTempFile("prog", ".out");
        ProgramRunner.ProgHandle handle = ProgramRunner.getIns().run(new Program("echo hello runner"),
                recorder, "t1", out.getPath(), null);
        Waits.until(() -> recorder.result.get() != null);
        assertEquals("finished:t1", recorder.result.get());
        assertEquals("hello runner\n", recorder.output.output);
        assertEquals("hello runner\n", new String(Files.readAllBytes(out.toPath())));
        assertTrue(handle.isFinished());
    }

    @Test
    public void missingProgramGivesOnError() throws Exception {
        Recorder recorder = new Recorder();
        ProgramRunner.getIns().run("/no/such/program-xyz", recorder, "t2");
        Waits.until(() -> recorder.result.get() != null);
        assertEquals("error:t2", recorder.result.get());
        assertTrue(recorder.output.error.contains("/no/such/program-xyz"));
    }

    @Test
    public void muchErrorOutputDoesNotBlockTheProgram() throws Exception {
        File script = File.createTempFile("prog", ".sh");
        Files.write(script.toPath(), "head -c 200000 /dev/zero >&2\necho done\n".getBytes());
        Recorder recorder = new Recorder();
        ProgramRunner.getIns().run("sh " + script.getPath(), recorder, "t4");
        Waits.until(() -> recorder.result.get() != null);
        assertEquals("finished:t4", recorder.result.get());
        assertEquals("done\n", recorder.output.output);
    }

    @Test
    public void programOverItsTimeLimitIsCanceled() throws Exception {
        Recorder recorder = new Recorder();
        ProgramRunner.getIns().run(new Program("sleep 2", false, 60000, 100), recorder, "t3");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Waits.until(() -> recorder.result.get() != null);
        assertEquals("canceled:t3", recorder.result.get());
        assertEquals("Time expired.", recorder.output.error);
    }
}
