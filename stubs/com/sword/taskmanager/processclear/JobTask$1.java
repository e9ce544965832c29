// Stand-in for the task-manager SDK's runner of a process clean on a background thread.
package com.sword.taskmanager.processclear;

public class JobTask$1 implements Runnable {

    private final JobTask task;

    public JobTask$1(JobTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.clean();
    }
}
