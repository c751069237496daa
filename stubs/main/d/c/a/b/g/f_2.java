// Stand-in for Play services' Task (the Play services SDK can't be had here): a finished task
// holding either a result or an exception.
package d.c.a.b.g;

public class f_2<T> {
    private final T result;
    private final Exception exception;

    private f_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> f_2<T> success(T result) {
        return new f_2<T>(result, null);
    }

    public static <T> f_2<T> failure(Exception exception) {
        return new f_2<T>(null, exception);
    }

    /** The result, or the task's exception if it is of the given class. */
    public <X extends Throwable> T j(Class<X> type) throws X {
        if (exception == null) {
            return result;
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        throw new RuntimeException(exception);
    }

    /** Adds a success listener; called at once since the task has already finished. */
    public f_2<T> d(d_2<? super T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }
}
