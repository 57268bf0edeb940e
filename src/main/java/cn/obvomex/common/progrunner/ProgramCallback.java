/*
 * Callbacks for a run's outcome. Each receives the Program, an untyped job object and the run's
 * ProgramOutput.
 */
package cn.obvomex.common.progrunner;

public interface ProgramCallback {
    void onFinished(Program program, Object job, ProgramOutput output);

    void onError(Program program, Object job, ProgramOutput output);

    void onCanceled(Program program, Object job, ProgramOutput output);
}
