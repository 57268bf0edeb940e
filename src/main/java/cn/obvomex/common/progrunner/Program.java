/*
 * An immutable description of a command to run, with a root flag and four limits. Constructors
 * chain down to the full one, which caps each limit at its MAX constant. The getters then replace
 * any non-positive value with a default, and every default is at or below its max. Each getter
 * therefore returns a value greater than zero and no larger than the matching MAX.
 */
package cn.obvomex.common.progrunner;

public class Program {
    /**
     * Sizes are in bytes, 4*1024*1024 = 4194304, and times are in milliseconds, so 30000 is 30 s
     * and 180000 is 3 min.
     */
    public static final long DEFAULT_FILE_OUTPUT_LIMIT = 4 * 1024 * 1024; // 4M
    public static final long DEFAULT_EXEC_TIME = 30000;
    public static final long DEFAULT_WAIT_TIME = 180000;

    public static final long MAX_FILE_OUTPUT_LIMIT = 100 * 1024 * 1024; // 100M
    /**
     * 8*3600*1000 = 28800000 fits in int range, so the int multiplication is exact before widening
     * to long.
     */
    public static final long MAX_EXEC_TIME = 8 * 3600 * 1000; // 8hr
    public static final long MAX_WAIT_TIME = 30 * 60 * 1000; // 30min

    public static final long MAX_CALLBACK_OUTPUT_LIMIT = 100 * 1024; // 100K

    private final String prog;
    private final boolean root;
    private final long waitTimeLimit;
    private final long execTimeLimit;
    private final long fileOutputLimit;
    private final long callbackOutputLimit;

    public Program(String prog) {
        this(prog, false);
    }

    public Program(String prog, boolean root) {
        this(prog, root, DEFAULT_WAIT_TIME, DEFAULT_EXEC_TIME);
    }

    public Program(String prog, boolean root, long waitTimeLimit, long execTimeLimit) {
        // The callback limit defaults to its maximum of 102400, since it has no separate default
        // constant.
        this(prog, root, waitTimeLimit, execTimeLimit, DEFAULT_FILE_OUTPUT_LIMIT, MAX_CALLBACK_OUTPUT_LIMIT);
    }

    public Program(String prog, boolean root, long waitTimeLimit, long execTimeLimit, long fileOutputLimit,
                   long callbackOutputLimit) {
        this.prog = prog;
        this.root = root;
        // Math.min caps only from above. For example, 3600000 becomes 1800000, while 0 or -5 pass
        // through and are replaced later by the getter.
        this.waitTimeLimit = Math.min(waitTimeLimit, MAX_WAIT_TIME);
        this.execTimeLimit = Math.min(execTimeLimit, MAX_EXEC_TIME);
        this.fileOutputLimit = Math.min(fileOutputLimit, MAX_FILE_OUTPUT_LIMIT);
        this.callbackOutputLimit = Math.min(callbackOutputLimit, MAX_CALLBACK_OUTPUT_LIMIT);
    }

    public String getProg() {
        return prog;
    }

    public boolean isRoot() {
        return root;
    }

    public long getWaitTimeLimit() {
        if (waitTimeLimit <= 0)
            return DEFAULT_WAIT_TIME;
        return waitTimeLimit;
    }

    public long getExecTimeLimit() {
        if (execTimeLimit <= 0)
            return DEFAULT_EXEC_TIME;
        return execTimeLimit;
    }

    public long getFileOutputLimit() {
        if (fileOutputLimit <= 0)
            return DEFAULT_FILE_OUTPUT_LIMIT;
        return fileOutputLimit;
    }

    public long getCallbackOutputLimit() {
        // Falls back to the maximum because no smaller default exists for this limit.
        if (callbackOutputLimit <= 0)
            return MAX_CALLBACK_OUTPUT_LIMIT;
        return callbackOutputLimit;
    }
}
