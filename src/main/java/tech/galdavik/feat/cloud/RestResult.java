/*
 * Carries a controller answer's success flag, code, message and data, read through its getters.
 */
package tech.galdavik.feat.cloud;

/**
 * The JSON envelope of a controller answer: success, code, message and data.
 */
public class RestResult<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;

    /**
     * Sets success true and code 200 and leaves message null; a result made with the plain
     * constructor keeps false, 0 and null.
     */
    public static <T> RestResult<T> ok(T data) {
        RestResult<T> result = new RestResult<>();
        result.success = true;
        result.code = 200;
        result.data = data;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
