/*
 * Carries a route method's answer: the service wraps one value in a Result and passes it to
 * callback, and the caller reads it with getData.
 */
package com.zenderix.router;

public interface RouterCallback<T> {

    void callback(Result<T> result);

    class Result<T> {
        private final T data;

        public Result(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
