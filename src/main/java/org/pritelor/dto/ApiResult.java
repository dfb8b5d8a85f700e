/*
 * Carries the code, message and untyped data of a study-service reply.
 */
package org.pritelor.dto;

import lombok.Data;

/**
 * study-service 接口返回结果
 */
@Data
public class ApiResult {
    private Integer code;
    private String msg;
    private Object data;
}
