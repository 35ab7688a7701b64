/*
 * Generic source of a Task that produces a result of type T.
 */
package app.provider;

import tasks.Task;

public interface TaskProvider<T> {
    Task<T> getTask();
}
