package cn.com.ralvonix.home.bean;

/**
 * Common part of the server's JSON answers: the success flag, the error code, a message and the
 * device the answer is about.
 */
public class BaseMessage {

    private boolean status;
    private int error_code;
    private String message;
    protected String device_id;

    public boolean isStatus() {
        return status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
