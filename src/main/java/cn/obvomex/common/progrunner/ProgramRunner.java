/*
 * Runs shell programs on a shared thread pool, captures their stdout and stderr, and reports the
 * result to an optional callback on the main thread. Each run registers a ProgHandle under a
 * generated id before a ProgramTask is submitted. The task records the start time and Process on
 * that handle, drains both output streams, and removes the handle when it ends. A main-looper
 * timer periodically removes handles whose wait or execution time ran out, cancelling their future
 * and process. Whichever path removes the handle from the map first delivers the callback, so
 * later paths find nothing and do nothing.
 */
package cn.obvomex.common.progrunner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.obvomex.common.asynctask.CustomExecutors;
import cn.obvomex.common.util.ProcessUtils;
import cn.obvomex.common.util.StreamUtils;
import cn.obvomex.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * A single instance is reached through getIns; its handler runs on the main looper, so expiry
 * checks and their callbacks happen on the main thread.
 */
public class ProgramRunner implements Handler.Callback {

    private static final String TAG = "ProgramRunner";

    private static final int MSG_CLEAN_EXPIRED_PROGRAMS = 0x0000ff01;

    private static final int RESULT_TYPE_FINISHED = 0x0000ff01;
    private static final int RESULT_TYPE_ERROR = 0x0000ff02;
    private static final int RESULT_TYPE_CANCELED = 0x0000ff03;

    /**
     * Handles of programs that are queued or running, keyed by progId; removing an entry is what
     * decides who reports the result.
     */
    private Map<String, ProgHandle> mProgramHandles;
    private Handler mHandler;
    private ExecutorService mThreadPool;

    private ProgramRunner() {
        mProgramHandles = new ConcurrentHashMap<>();
        mHandler = new Handler(Looper.getMainLooper(), this);
        mThreadPool = CustomExecutors.getDefaultParallelExecutor();
    }

    public static ProgramRunner getIns() {
        return InstanceHolder.INSTANCE;
    }

    public ProgHandle run(String prog) {
        return run(new Program(prog));
    }

    public ProgHandle run(String prog, boolean isRoot) {
        return run(new Program(prog, isRoot));
    }

    public ProgHandle run(Program prog) {
        return run(prog, null, null, null, null);
    }

    public ProgHandle run(String prog, ProgramCallback programCallback, Object token) {
        return run(new Program(prog), programCallback, token, null, null);
    }

    public ProgHandle run(String prog, boolean isRoot, ProgramCallback programCallback, Object token) {
        return run(new Program(prog, isRoot), programCallback, token, null, null);
    }

    public ProgHandle run(Program prog, ProgramCallback programCallback, Object token) {
        return run(prog, programCallback, token, null, null);
    }

    /**
     * @param outFilePath  set the filePath to output the stdout stream for the program.
     * @param errFilePath  set the filePath to output the stderr stream for the program.
     * NOTE: the out file will be create up to Program.getFileOutputLimit.
     */
    public ProgHandle run(Program program, ProgramCallback programCallback, Object token, String outFilePath, String errFilePath) {
        if (program == null) {
            return null;
        }

        // The id joins the program's string form, the current nanoTime and the token, and a null
        // token adds the text "null"; the nanoTime part keeps repeated runs of the same program
        // and token apart.
        final String progId = program + "" + System.nanoTime() + token;
        StringBuffer out = new StringBuffer();
        StringBuffer err = new StringBuffer();
        // The handle and the task share the same two buffers, so text the task appends becomes
        // visible to the handle when it builds its output.
        ProgHandle waiting = new ProgHandle(program, programCallback,
                token, out, err, outFilePath, errFilePath);
        ProgramTask task = new ProgramTask(progId, program, out, err, outFilePath, errFilePath);

        // If an id is already registered, the existing handle is returned and nothing new is
        // submitted.
        if (mProgramHandles.get(progId) != null) {
            Log.v(TAG, "Error: handle already exists for program: " + ProgramRunner.bracket(program));
            return mProgramHandles.get(progId);
        } else {
            mProgramHandles.put(progId, waiting);
        }

        // The Future is attached only after submit returns, so the task may already be running
        // before mFuture is set.
        try {
            updateProgramHandle(progId, mThreadPool.submit(task));
        } catch (RejectedExecutionException e) {
            // A rejected task is unregistered and reported as an error right away, with the reason
            // as its error text.
            mProgramHandles.remove(progId);
            Log.v(TAG, "Program canceled since the pool is full. program: " + ProgramRunner.bracket(program));
            waiting.notifyCallbackResult(RESULT_TYPE_ERROR, null, "Canceled for RejectedExecutionException");
        }

        // check the program once later.
        mHandler.sendEmptyMessageDelayed(MSG_CLEAN_EXPIRED_PROGRAMS, program.getExecTimeLimit());
        return waiting;
    }

    /**
     * Removing the handle before notifying means a result is reported at most once, even if the
     * expiry check has already claimed the same id.
     */
    private void notifyProgramResult(String progId, int resultType) {
        ProgHandle handle = mProgramHandles.remove(progId);
        if (handle == null) {
            return;
        }

        handle.notifyCallbackResult(resultType);
        Log.v(TAG, "Program finished. with resultType:" + resultType(resultType) +
                ". program: " + ProgramRunner.bracket(handle.mProgram));
    }

    /**
     * Called from the worker thread once the process has started; does nothing if the handle was
     * already removed, for example by expiry.
     */
    private void updateProgramHandle(String progId, long execStartTime, Process proc) {
        ProgHandle handle = mProgramHandles.get(progId);
        if (handle == null) {
            return;
        }

        handle.setMappingProcess(proc);
        handle.setExecStartTime(execStartTime);
    }

    private void updateProgramHandle(String progId, Future future) {
        ProgHandle handle = mProgramHandles.get(progId);
        if (handle == null) {
            return;
        }
        handle.setMappingFuture(future);
    }

    /**
     * Returning true marks every message as handled by this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CLEAN_EXPIRED_PROGRAMS) {
            clearExpiredPrograms();
        }
        return true;
    }

    private void clearExpiredPrograms() {
        // Clearing pending checks first leaves exactly one scheduled check after this pass, since
        // a new one is posted at the end.
        mHandler.removeMessages(MSG_CLEAN_EXPIRED_PROGRAMS);

        if (mProgramHandles.isEmpty()) {
            return;
        }

        // The ConcurrentHashMap iterator lets entries be removed during the loop while worker
        // threads are also changing the map.
        Iterator<Map.Entry<String, ProgHandle>> iterator = mProgramHandles.entrySet().iterator();
        long now = System.currentTimeMillis();
        long minValidTime = Long.MAX_VALUE;
        long delayTime;
        while (iterator.hasNext()) {
            Map.Entry<String, ProgHandle> entry = iterator.next();
            ProgHandle handle = entry.getValue();
            if (handle == null) {
                iterator.remove();
                continue;
            }

            // A negative value means the wait limit or execution limit has passed; the smallest
            // positive value decides when to look again.
            long validTime = handle.calcLeftValidTime(now);
            if (validTime < 0) {
                iterator.remove();
                // The callback is sent before cancelling, so it still reports the output captured
                // up to this point.
                handle.notifyCallbackResult(RESULT_TYPE_CANCELED, null, "Time expired.");
                // cancel the running future.
                handle.cancel();
                Log.v(TAG, "Program canceled since time expired. program: " + ProgramRunner.bracket(handle.mProgram));
            } else {
                minValidTime = Math.min(minValidTime, validTime);
            }
        }

        delayTime = 5 * 1000L;  // default check time.(If there is some program waiting.)
        delayTime = Math.max(minValidTime, delayTime);  // the min delay time is 5 seconds.
        // Examples: a shortest remaining time of 2000 ms schedules the next check in 5000 ms, and
        // one of 12000 ms schedules it in 12000 ms.
        mHandler.sendEmptyMessageDelayed(MSG_CLEAN_EXPIRED_PROGRAMS, delayTime);
    }

    /**
     * Removes every newline and wraps the rest in brackets for log lines; for example "ls\n" gives
     * "[ls]", and both null and empty text give "[null]".
     */
    private static String bracket(String s) {
        if (s == null) {
            return "[null]";
        } else {
            StringBuilder stripedStr = new StringBuilder(s);
            for (int i = stripedStr.length() - 1; i >= 0; i--) {
                if (stripedStr.charAt(i) == '\n') {
                    stripedStr.deleteCharAt(i);
                }
            }
            String str = stripedStr.toString();
            return "[" + (StringUtils.isEmpty(str) ? "null" : str) + "]";
        }
    }

    private static String bracket(Program program) {
        String s = program == null ? null : program.getProg();
        return bracket(s);
    }

    /**
     * Turns a result code into a readable label for logs; unknown codes are shown as the number in
     * brackets.
     */
    private static String resultType(int type) {
        switch (type) {
            case RESULT_TYPE_FINISHED:
                return "[finished]";
            case RESULT_TYPE_ERROR:
                return  "[error]";
            case RESULT_TYPE_CANCELED:
                return "[canceled]";
            default:
                return "[" + type + "]";
        }
    }

    /**
     * Runs on a pool thread: it starts the process, drains its output into the shared buffers and
     * optional files, and reports finished or error.
     */
    private class ProgramTask implements Runnable {

        private final String progId;
        private final Program program;
        private final StringBuffer outBuffer;
        private final StringBuffer errBuffer;
        private final String outFilePath;
        private final String errFilePath;

        /**
         * @param outFilePath  set the filePath to output the stdout stream for the program.
         * @param errFilePath  set the filePath to output the stderr stream for the program.
         */
        private ProgramTask(String progId, Program program, StringBuffer outBuffer, StringBuffer errBuffer, String outFilePath, String errFilePath) {
            this.progId = progId;
            this.program = program;
            this.outBuffer = outBuffer;
            this.errBuffer = errBuffer;
            this.outFilePath = outFilePath;
            this.errFilePath = errFilePath;
        }

        @Override
        public void run() {
            // if current is the time when the program begin to execute.
            long execStartTime = System.currentTimeMillis();

            Process process = null;
            try {
                // A root program is passed as one argument to su -c, while a normal program string
                // goes to Runtime.exec(String), which splits it on whitespace.
                if (program.isRoot()) {
                    process = Runtime.getRuntime().exec(new String[]{"su", "-c", program.getProg()});
                } else {
                    process = Runtime.getRuntime().exec(program.getProg());
                }
                Log.v(TAG, "Program running in process " + process + ". program: " + ProgramRunner.bracket(program));

                // Setting the start time switches the handle's expiry from the wait limit to the
                // execution limit and lets cancel destroy this process.
                updateProgramHandle(progId, execStartTime, process);

                final Process proc = process;
                final IOException[] errPumpFail = new IOException[1];
                // Stderr is drained on its own thread while this thread drains stdout, so neither
                // pipe fills up and stalls the process.
                Thread errPump = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pumpStream(proc.getErrorStream(), errBuffer, errFilePath);
                        } catch (IOException e) {
                            errPumpFail[0] = e;
                        }
                    }
                });
                errPump.start();
                this.pumpStream(process.getInputStream(), outBuffer, outFilePath);
                // Joining before reading errPumpFail makes the other thread's write visible here;
                // its IOException is then thrown again so it takes the error path.
                errPump.join();
                if (errPumpFail[0] != null) {
                    throw errPumpFail[0];
                }

                process.waitFor();
            } catch (Throwable e) {
                e.printStackTrace();
                errBuffer.append(e.getMessage());
                notifyProgramResult(progId, RESULT_TYPE_ERROR);
                return;
            } finally {
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            }

            notifyProgramResult(progId, RESULT_TYPE_FINISHED);
        }

        /**
         * Reads the stream line by line, copying each line with a newline into the buffer while
         * the running total stays below callbackLimit, and into the file while it stays below
         * fileLimit.
         */
        private void pumpStream(InputStream stream, StringBuffer buffer, String filePath) throws IOException {
            BufferedReader reader = null;
            BufferedWriter writer = null;
            long outputLimit = 0L;
            long fileLimit = program.getFileOutputLimit();
            long callbackLimit = program.getCallbackOutputLimit();

            Thread thisThread = Thread.currentThread();
            try {
                reader = new BufferedReader(new InputStreamReader(stream));

                // An existing file is deleted and created again, so the file only ever holds this
                // run's output.
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                }

                long nowInputLimit = 0;
                boolean callbackLimitReached = false;
                while (true) {
                    int lineLength;
                    String line = reader.readLine();
                    if (line == null) {
                        return;
                    }
                    // exit checking.
                    if (callbackLimitReached || thisThread.isInterrupted()) {
                        return;
                    }

                    lineLength = line.length();
                    outputLimit += lineLength + 1;  // including the '\n'.
                    // Example: with callbackLimit 10, the line "abcd" brings the total to 5 and is
                    // kept, but "efgh" brings it to 10, which is not below 10, so it is not kept.
                    if (outputLimit < callbackLimit) {
                        // length of '\n' is 1.
                        buffer.append(line);
                        buffer.append("\n");
                        callbackLimitReached = false;
                    } else {
                        // callbackLimit is reached.
                        callbackLimitReached = true;
                    }

                    nowInputLimit += lineLength + 1;  // including the '\n'.
                    if (writer != null && nowInputLimit < fileLimit) {
                        writer.write(line + "\n");
                        // keep reading while the file still takes output.
                        callbackLimitReached = false;
                    }
                }
            } finally {
                StreamUtils.closeReader(reader);
                StreamUtils.closeWrite(writer);
            }
        }

    }

    /**
     * The caller's view of one run: it keeps the time limits, the Future and Process to cancel,
     * and the callback with the output buffers used to build its result.
     */
    public static class ProgHandle {
        /**
         * Shared by all handles so callbacks made off the main thread are posted to the main
         * looper.
         */
        private static final Handler mHandler = new Handler(Looper.getMainLooper());

        private final Program mProgram;
        private final long mWaitStartTime;
        private final long mWaitTimeLimit;
        private long mExecTimeLimit;

        /**
         * Stays -1 until the task starts the process; every check treats a positive value as
         * "execution has started".
         */
        private long mExecStartTime = -1;

        private Future mFuture;
        private Process mProc;

        private ProgramCallback mProgramCallback;
        private StringBuffer mProcOut = null;
        private StringBuffer mProcErr = null;
        private final String mOutFilePath;
        private final String mErrFilePath;

        private final Object mToken;
        private boolean mFutureSetted = false;

        /**
         * @param outFilePath  set the filePath to output the stdout stream for the program.
         * @param errFilePath  set the filePath to output the stderr stream for the program.
         */
        ProgHandle(Program program, ProgramCallback programCallback, Object token,
                   StringBuffer out, StringBuffer err, String outFilePath, String errFilePath) {
            this.mProgram = program;
            this.mWaitStartTime = System.currentTimeMillis();
            this.mWaitTimeLimit = program.getWaitTimeLimit();
            this.mExecTimeLimit = program.getExecTimeLimit();
            this.mOutFilePath = outFilePath;
            this.mErrFilePath = errFilePath;
            this.mToken = token;

            // Without a callback the buffers are not kept, so createProgramOutput would give null
            // output and error text.
            if (programCallback == null) {
                return;
            }

            // set this when the callback existing
            mProgramCallback = programCallback;
            mProcOut = out;
            mProcErr = err;
        }

        private synchronized void setMappingProcess(Process proc) {
            mProc = proc;
        }

        private synchronized void setMappingFuture(Future future) {
            mFuture = future;
            mFutureSetted = true;
        }

        private synchronized void setExecStartTime(long execStartTime) {
            this.mExecStartTime = execStartTime;
        }

        /**
         * Cancelling the future interrupts the pool thread, and destroying the process closes its
         * streams so a blocked readLine returns.
         */
        public synchronized void cancel() {
            try {
                if (mFuture != null) {
                    mFuture.cancel(true);
                }
                if (mProc != null) {
                    mProc.destroy();
                }
            } catch (Throwable t) {
                Log.v(TAG, "cancel program running thread. ", t);
            }
        }

        /**
         * Reports false until the Future has been attached, even if the task already finished;
         * after that it reflects the Future's state.
         */
        public synchronized boolean isFinished() {
            if (!mFutureSetted) {
                // the program is waiting for thread.
                return false;
            }

            if (mFuture == null) {
                return true;
            } else {
                return mFuture.isCancelled() || mFuture.isDone();
            }
        }

        /**
         * Example: an execution limit of 60000 ms, a start at 1000 and now at 30000 leaves 31000
         * ms; either limit can be cut by the 8-hour or 30-minute cap.
         */
        private synchronized long calcLeftValidTime(long nowTime) {
            if (mExecStartTime > 0) {
                // at most 8 hours of execution.
                return Math.min(mExecTimeLimit + mExecStartTime - nowTime, 28800000L);
            } else {
                // at most 30 minutes of waiting.
                return Math.min(mWaitTimeLimit + mWaitStartTime - nowTime, 1800000L);
            }
        }

        private void notifyCallbackResult(int resultType) {
            notifyCallbackResult(resultType, null, null);
        }

        /**
         * Non-null out or err replace the buffer text in the result, as used for the rejection and
         * expiry messages.
         */
        private void notifyCallbackResult(final int resultType, String out, String err) {
            final ProgramCallback callback = mProgramCallback;
            if (callback == null) {
                return;
            }

            final ProgramOutput programOutput = createProgramOutput();
            if (out != null) {
                programOutput.output = out;
            }
            if (err != null) {
                programOutput.error = err;
            }

            Runnable callbackTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // RESULT_TYPE_ERROR and any unknown code both go to onError; exceptions
                        // thrown by the callback are swallowed.
                        switch (resultType) {
                            case RESULT_TYPE_FINISHED:
                                callback.onFinished(mProgram, mToken, programOutput);
                                break;
                            case RESULT_TYPE_CANCELED:
                                callback.onCanceled(mProgram, mToken, programOutput);
                                break;
                            case RESULT_TYPE_ERROR:
                            default:
                                callback.onError(mProgram, mToken, programOutput);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            };
            // Callers already on the main thread run the callback at once; other threads post it
            // to the main looper.
            if (ProcessUtils.isMainThread()) {
                callbackTask.run();
            } else {
                mHandler.post(callbackTask);
            }
        }

        /**
         * Before execution starts, the time since registration is returned with -1 for execution
         * time; after that, waiting time and execution time are split at mExecStartTime.
         */
        private ProgramOutput createProgramOutput() {
            String out = mProcOut == null ? null : mProcOut.toString();
            String err = mProcErr == null ? null : mProcErr.toString();
            long endTime = System.currentTimeMillis();
            if (this.mExecStartTime < 0) {
                // program ended before it started to execute.
                return new ProgramOutput(out, err, endTime - mWaitStartTime, -1L);
            } else {
                String validOutFilePath = null;
                if (checkFileModifiedTime(mOutFilePath)) {
                    validOutFilePath = mOutFilePath;
                }
                String validErrFilePath = null;
                if (checkFileModifiedTime(mErrFilePath)) {
                    validErrFilePath = mErrFilePath;
                }
                return new ProgramOutput(out, err, this.mExecStartTime - mWaitStartTime, endTime - this.mExecStartTime, validOutFilePath, validErrFilePath);
            }
        }

        /**
         * Accepts a path only if the file is non-empty and was last modified at or after the
         * execution start, so a file left over from an earlier run is not reported.
         */
        private boolean checkFileModifiedTime(String filePath) {
            boolean isValid = false;
            if (this.mExecStartTime > 0 && filePath != null) {
                File file = new File(filePath);
                if (file.length() > 0 && file.lastModified() >= this.mExecStartTime) {
                    isValid = true;
                }
            }
            return isValid;
        }

    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getIns call.
     */
    private static class InstanceHolder {
        private static final ProgramRunner INSTANCE = new ProgramRunner();
    }

}
