package com.tencent.smtt.export.external.webview;

/**
 * Abstract unit of work whose subclasses implement run.
 */
public abstract class Task
{
    /**
     *  执行任务
     */
    public abstract void run();
}
