package com.selverio.healthy.view.base;

/**
 * 业务任务的结果回调，taskId 为 Execute 时的任务编号
 */
public interface IWorkResult {
    void OnPostResult(int taskId, Object... obj);
}
