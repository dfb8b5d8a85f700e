/*
 * Wraps a reply as code, message and data. Success builders go through the data constructor, which
 * sets code 200 and message "success". Each error builder takes its code from ExceptionCodeEnum,
 * with either its default message or a given one, and leaves data null.
 */
package org.pritelor.format;

import lombok.Data;

/**
 * 统一返回结果
 */
@Data
public class ResponseResult<T> {

    private static final int SUCCESS_CODE = 200;

    private Integer code;
    private String msg;
    private T data;

    public ResponseResult(Integer code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public ResponseResult(T data) {
        this(SUCCESS_CODE, "success", data);
    }

    public static <T> ResponseResult<T> success() {
        return new ResponseResult<>(null);
    }

    public static <T> ResponseResult<T> success(T data) {
        return new ResponseResult<>(data);
    }

    /**
     * A bare message is reported under ERROR, code 5000.
     */
    public static <T> ResponseResult<T> error(String msg) {
        return new ResponseResult<>(ExceptionCodeEnum.ERROR.getCode(), msg, null);
    }

    public static <T> ResponseResult<T> error(ExceptionCodeEnum codeEnum) {
        return new ResponseResult<>(codeEnum.getCode(), codeEnum.getMessage(), null);
    }

    public static <T> ResponseResult<T> error(ExceptionCodeEnum codeEnum, String msg) {
        return new ResponseResult<>(codeEnum.getCode(), msg, null);
    }
}
