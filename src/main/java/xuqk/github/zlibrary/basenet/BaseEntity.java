/*
 * Generic holder for the response envelope: result code, message and a typed payload, with plain
 * getters and setters. No check of the result code happens here, so callers compare getResult()
 * themselves.
 */
package xuqk.github.zlibrary.basenet;

/**
 * 接口返回的统一结构：result 为结果码（"0000" 成功），msg 为说明，data 为数据
 */
public class BaseEntity<T> {

    private String result;

    private String msg;

    private T data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
