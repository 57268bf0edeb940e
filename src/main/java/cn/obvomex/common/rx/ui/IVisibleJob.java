/*
 * A job that carries a UI config and accepts a UI to drive.
 */
package cn.obvomex.common.rx.ui;

public interface IVisibleJob {

    void setUIConfig(IJobUIConfig config);

    IJobUIConfig getUIConfig();

    void registerUI(IJobOperableUI ui);
}
