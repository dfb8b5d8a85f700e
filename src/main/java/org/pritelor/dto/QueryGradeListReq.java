package org.pritelor.dto;

import lombok.Data;

/**
 * study-service 年级列表请求
 */
@Data
public class QueryGradeListReq {
}
