/*
 * Request body asking study-service for the classes of one grade.
 */
package org.pritelor.dto;

import lombok.Data;

/**
 * study-service 班级列表请求
 */
@Data
public class Classes {
    private Long gradeId;
}
