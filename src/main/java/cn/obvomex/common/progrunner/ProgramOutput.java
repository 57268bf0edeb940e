/*
 * A mutable holder for a run's captured output and error text, timings and output file paths. Its
 * fields are public, but the constructors are package-private, so only code in this package
 * creates it. A time of -1 means the constructor used did not set it, and the two-string
 * constructor leaves both times at -1 and both paths null.
 */
package cn.obvomex.common.progrunner;

public class ProgramOutput {
    public String output = null;

    public String error = null;

    /**
     * the time that job waits before running
     */
    public long totalWaitTime = -1;

    /**
     * the time that job run.
     */
    public long totalExecTime = -1;

    /**
     * Remains null unless the six-argument constructor sets it, as does errFile.
     */
    public String outFile;

    public String errFile;

    ProgramOutput(String output, String error) {
        this.output = output;
        this.error = error;
    }

    ProgramOutput(String output, String error, long totalWaitTime, long totalExecTime, String outFile, String errFile) {
        this.output = output;
        this.error = error;
        this.totalWaitTime = totalWaitTime;
        this.totalExecTime = totalExecTime;
        this.outFile = outFile;
        this.errFile = errFile;
    }

    ProgramOutput(String output, String error, long totalWaitTime, long totalExecTime) {
        this(output, error, totalWaitTime, totalExecTime, null, null);
    }

    @Override
    public String toString() {
        // Leaves out outFile and errFile, and prints null strings as 'null' inside the quotes.
        return "ProgramOutput{" +
                "output='" + output + '\'' +
                ", error='" + error + '\'' +
                ", totalWaitTime=" + totalWaitTime +
                ", totalExecTime=" + totalExecTime +
                '}';
    }
}
