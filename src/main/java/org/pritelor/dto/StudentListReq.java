/*
 * Request for study-service's students, narrowed by grade and class.
 */
package org.pritelor.dto;

import lombok.Data;

/**
 * study-service 学生列表请求
 */
@Data
public class StudentListReq {
    private Long gradeId;
    private Long classId;
}
